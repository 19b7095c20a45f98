/*
 * Adds an icon update by resource id to the base map widget; the two overrides only forward to the
 * empty base defaults.
 */
package ai.autox.android.xtaxi.passenger.api.map

import android.view.View

interface IconMapWidgetService : BaseMapWidgetService {
    fun update(resId: Int)

    override fun isShowTopInfo(isShow: Boolean) {
        super.isShowTopInfo(isShow)
    }

    override fun setOnPartClickListener(listener: View.OnClickListener) {
        super.setOnPartClickListener(listener)
    }
}
