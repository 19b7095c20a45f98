/*
 * Adapts an androidx Observer so that subclasses receive each non-null StationInfo through
 * onStationInfoChange, passed on unchanged.
 */
package ai.autox.android.xtaxi.passenger.utils

import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import androidx.lifecycle.Observer

/**
 * 观察[StationInfo]相关的信息变更的观察者
 * 保证Station目前已经有信息了
 */
abstract class StationInfoObserver : Observer<StationInfo> {

    private var lastStationInfo: StationInfo? = null

    override fun onChanged(stationInfo: StationInfo) {
        onStationInfoChange(stationInfo)
    }

    /**
     * 保证Station目前已经有信息了
     */
    abstract fun onStationInfoChange(stationInfo: StationInfo)
}
