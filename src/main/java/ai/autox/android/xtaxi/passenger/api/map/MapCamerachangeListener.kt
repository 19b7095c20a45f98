/*
 * Camera movement callbacks: repeated calls while zooming or dragging, then a finish call that
 * carries the resulting camera position.
 */
package ai.autox.android.xtaxi.passenger.api.map

import ai.autox.android.xtaxi.passenger.bean.map.data.MapCameraPostion

interface MapCamerachangeListener {

    fun getListenerName(): String

    //放大缩小状态、滑动地图正在改变位置
    fun onCameraChange()

    //相机移动结束，提供中心位置
    fun onCameraChangeFinish(position: MapCameraPostion)
}
