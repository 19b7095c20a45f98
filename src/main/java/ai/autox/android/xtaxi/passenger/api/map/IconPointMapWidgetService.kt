/*
 * Map widget whose icon and nullable title can be updated separately or together; the overrides
 * forward to the empty base defaults.
 */
package ai.autox.android.xtaxi.passenger.api.map

import android.view.View

interface IconPointMapWidgetService : BaseMapWidgetService {
    fun update(resId: Int)
    fun update(title: String?)
    fun updateInfo(title: String?, resId: Int)

    override fun isShowTopInfo(isShow: Boolean) {
        super.isShowTopInfo(isShow)
    }

    override fun setOnPartClickListener(listener: View.OnClickListener) {
        super.setOnPartClickListener(listener)
    }
}
