/*
 * Map widget showing a title, distance, time and icon. updateInfo gives each argument a default,
 * so a named-argument call passes null or 0 for the others. updatePointInfo changes only the three
 * texts.
 */
package ai.autox.android.xtaxi.passenger.api.map

import android.view.View

interface InfoMapWidgetService : BaseMapWidgetService {
    fun updateInfo(title: String? = null, distance: String? = null, time: String? = null, iconResId: Int = 0)
    fun updateIcon(iconResId: Int)
    fun updatePointInfo(title: String?, distance: String?, time: String?)

    override fun isShowTopInfo(isShow: Boolean) {
        super.isShowTopInfo(isShow)
    }
    override fun setOnPartClickListener(listener: View.OnClickListener) {
        super.setOnPartClickListener(listener)
    }
}
