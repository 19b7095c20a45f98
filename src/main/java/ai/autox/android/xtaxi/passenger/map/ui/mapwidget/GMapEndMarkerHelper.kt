/*
 * Shows the end point on the map through one of two widgets that share the name end_marker. One
 * has a clickable part that allows the destination to be changed; the other is a fixed icon.
 * needPartClick selects which of them is displayed. updatePosition feeds the name and coordinates
 * to both, so either can be swapped in without fresh data, and show removes one before showing the
 * other.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.BaseMapWidgetService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapContext
import ai.autox.android.xtaxi.passenger.map.utils.toGoogleLatlng

import android.view.View

/**
 * 对于不可修改终点和可以修改终点的点位icon进行控制
 */
class GMapEndMarkerHelper(mapContext: GMapContext) : BaseMapWidgetService {

    //可以部分点击、修改的点位布局
    private val modifyMapWidget = GMapEndPointModifyWidget(mapContext, "end_marker")

    //不可以修改的终点布局
    private val unModifyMapWidget: GMapTopIconPointMapWidget = GMapTopIconPointMapWidget(mapContext, "end_marker").apply {
        // The fixed widget always uses the end-point icon.
        update(R.mipmap.ic_dstn_end)
    }
    //是否能够修改
    private var needPartClick = false
    /**
     * 清除地图上含有该Marker的view
     */
    override fun remove() {
        modifyMapWidget.remove()
        unModifyMapWidget.remove()
    }

    /**
     * 返回Marker是否显示
     */
    override fun isShown(): Boolean {
        return unModifyMapWidget.isShown() || modifyMapWidget.isShown()
    }

    /**
     * 更改MapWidget的位置信息
     */
    override fun updatePosition(postion: StationInfo?) {
        // A null station leaves both widgets unchanged.
        if (postion == null) return
        val googleLatlng = postion.toGoogleLatlng()
        modifyMapWidget.update(postion.name)
        modifyMapWidget.updatePosition(googleLatlng)
        unModifyMapWidget.update(postion.name)
        unModifyMapWidget.updatePosition(googleLatlng)
        // Only the widget matching needPartClick is shown, and only if it is hidden, so repeated
        // updates do not show it again.
        if (needPartClick){
            if (!modifyMapWidget.isShown()){
                modifyMapWidget.show(true)
            }
        }else{
            if (!unModifyMapWidget.isShown()){
                unModifyMapWidget.show(false)
            }
        }


    }

    /**
     * 是否显示地点Mark
     */
    override fun isShowTopInfo(isShow: Boolean) {
        unModifyMapWidget.isShowTopInfo(isShow)
        modifyMapWidget.isShowTopInfo(isShow)
    }

    /**
     * 设置MapWidget的ZIndex
     */
    override fun setZIndex(zIndex: Float) {
        unModifyMapWidget.setZIndex(zIndex)
        modifyMapWidget.setZIndex(zIndex)
    }

    /**
     * name为标识点MapWidget的值
     */
    override fun getName(): String {
        return "end_marker"
    }

    //设置是否可以被点击
    override fun show(partClick: Boolean) {
        // Swaps widgets only when the mode changes. Calling with the same value does nothing, even
        // if neither widget is shown yet.
        if (needPartClick != partClick){
            if (partClick){
                unModifyMapWidget.remove()
                modifyMapWidget.show(true)
            }else{
                modifyMapWidget.remove()
                unModifyMapWidget.show(false)
            }
        }
        needPartClick = partClick
    }

    override fun setOnPartClickListener(listener: View.OnClickListener) {
        modifyMapWidget.setOnPartClickListener(listener)
    }

    override fun getWidgetWidth(): Int {
        // Reports the size of the visible widget, checking the modifiable one first. With neither
        // shown, the width falls back to 20dp and the height below falls back to 0.
        return if (modifyMapWidget.isShown()) {
            modifyMapWidget.getWidgetWidth()
        } else if (unModifyMapWidget.isShown()) {
            unModifyMapWidget.getWidgetWidth()
        } else {
            ResUtils.dp2px(20F)
        }
    }

    override fun getWidgetHeight(): Int {
        if (modifyMapWidget.isShown()) {
            return modifyMapWidget.getWidgetHeight()
        } else if (unModifyMapWidget.isShown()) {
            return unModifyMapWidget.getWidgetHeight()
        }
        return 0
    }


}
