/*
 * Combines the base map widget contract with Google Maps info-window click handling; its two
 * overrides only forward to the default implementations inherited from BaseMapWidgetService.
 */
package ai.autox.android.xtaxi.passenger.map.control.api

import ai.autox.android.xtaxi.passenger.api.map.BaseMapWidgetService

import android.view.View

import com.google.android.gms.maps.GoogleMap

interface ReactInfoWindowWidgetService: BaseMapWidgetService, GoogleMap.OnInfoWindowClickListener {
    override fun isShowTopInfo(isShow: Boolean) {
        super.isShowTopInfo(isShow)
    }

    override fun setOnPartClickListener(listener: View.OnClickListener) {
        super.setOnPartClickListener(listener)
    }
}
