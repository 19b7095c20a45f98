/*
 * Builds display text for a selected point. updateText fills a TextView through an HTML-parsing
 * helper and shows a fixed no-stopping-area message when no string is given.
 * getStationInfoTextName turns a StationInfo into its name, adding the formatted floor and parking
 * space when both are known.
 */
package ai.autox.android.xtaxi.passenger.order.control.manager

import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.utils.TextUtils
import ai.autox.android.xtaxi.passenger.utils.ext.getFormatStr

import android.content.Context
import android.widget.TextView

object TextManager {
    fun updateText(view: TextView, resId: Int, string: String?, type: Int) {
        val text = if (string == null) {
            view.context.getString(R.string.confirm_no_stopoing_area)
        } else {
            // A resId of 0 selects the default title template, filled with String.format; any
            // other resId is formatted with the string directly.
            if (resId == 0) {
                String.format(view.context.getString(R.string.home_start_title), string)
            } else {
                view.context.getFormatStr(resId, string)
            }
        }
        view.text = TextUtils.getFromHtml(text)
    }

    fun getStationInfoTextName(context: Context, stationInfo: StationInfo?): String? {
        if (stationInfo == null)
            return null
        val name = stationInfo.name
        val floor: Int? = stationInfo.extraInfo?.parkingLevelId
        val spot = stationInfo.extraInfo?.parkingSpaceId

        // Floor and spot appear only when both are present; otherwise the plain name is returned
        // as it is, even if empty.
        return if (floor != null && spot != null) {
            if (name.isEmpty()) {//无停车位名称
                context.getString(
                    R.string.confirm_point_parking_text2,
                    FloorSwitchManager.formatParkingLotName(floor),
                    spot
                )
            } else {
                context.getString(
                    R.string.confirm_point_parking_text,
                    name,
                    FloorSwitchManager.formatParkingLotName(floor),
                    spot
                )
            }
        } else {
            name
        }
    }

}
