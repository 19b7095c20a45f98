/*
 * Shows a breathing water-ripple circle at a station and removes it.
 */
package ai.autox.android.xtaxi.passenger.api.map

import ai.autox.android.xtaxi.passenger.bean.order.StationInfo

interface WaterRippleService {
    //显示呼吸灯水波纹
    fun addBreatheCircle(stationInfo: StationInfo)

    fun removeBreatheCircle()
}
