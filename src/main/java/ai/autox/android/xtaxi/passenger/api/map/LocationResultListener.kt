/*
 * Receives location outcomes: onSuccess gets the position and whether it came from a one-shot
 * request. onFail gets an error code such as the two constants below.
 */
package ai.autox.android.xtaxi.passenger.api.map

import ai.autox.android.xtaxi.passenger.bean.order.StationInfo

interface LocationResultListener {

    companion object {
        //权限未允许
        const val ERROR_CODE_PERMISSION_DENIED = -1

        //定位失败，内部定位服务未能定位到位置
        const val ERROR_CODE_INTERNAL_ERROR = -2
    }

    fun onSuccess(stationInfo: StationInfo, isOnceLocation: Boolean)

    fun onFail(errorCode: Int)
}
