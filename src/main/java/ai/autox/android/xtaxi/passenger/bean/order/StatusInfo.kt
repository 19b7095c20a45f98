/*
 * Holds an order's status flags and optional vehicle status; unless given, confirmed arrival and
 * order acceptance default to true, while the manual-takeover and parking flags default to false.
 */
package ai.autox.android.xtaxi.passenger.bean.order

import ai.autox.android.xtaxi.passenger.bean.map.response.VehicleStatusModel

data class StatusInfo(
    val status: Int = 0,
    val confirmed_arrival_dropoff: Boolean = true,//是否已确认到达目的地
    val order_accepted: Boolean = true,//是否成功接单
    val is_mrc: Boolean = false,//当前是不是人工接管
    val last_is_mrc: Boolean = false,//当前是不是上一次人工接管
    val is_parked: Boolean = false,//1:平台要求车辆进行下客泊车操作; 0:平台不要求车辆进行下客泊车操作
    val vehicle_status: VehicleStatusModel? = null
)
