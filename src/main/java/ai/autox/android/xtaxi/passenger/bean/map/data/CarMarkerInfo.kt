package ai.autox.android.xtaxi.passenger.bean.map.data

import ai.autox.android.xtaxi.passenger.bean.order.StationInfo

class CarMarkerInfo(
    var stationInfo: StationInfo? = null,
// 从当前点到目标点对应的头朝向角度和角步长
    var direction: Float? = null,
// 当前点到目标点的距离描述
    var distance: String? = null,
// 预计到达时间描述
    var time: String? = null,
// 倒计时/预计到达的时间描述
    var countDown: String? = null,
// 补充描述
    var other: String? = null,

    var carId: Int =0,
// in [0-1] distance from current point to dest point
    var percent: Float=1.0f
)
