/*
 * Manages the destination marker as two widgets that share the "end_marker" tag. A ModifyMapWidget
 * is used when a part click is wanted, and a TopIconPointMapWidget is used otherwise. The
 * needPartClick flag decides which one updatePosition reveals. show switches between them only
 * while one is visible. Other calls go to both widgets, or to whichever one is currently shown.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.BaseMapWidgetService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.domian.controller.MapZIndexManager
import ai.autox.android.xtaxi.passenger.map.utils.toLatLang
import android.content.Context
import android.view.View
import com.amap.api.maps.AMap

/**
 * End点
 */
class EndMarkerHelper(
        private val ctx: Context,
        private val aMap: AMap,
        private val mapZIndexManager: MapZIndexManager,
        private val customInfoWindow: CustomInfoWindow
) : BaseMapWidgetService {

    private val modifyMapWidget =
            ModifyMapWidget(ctx, aMap, mapZIndexManager, customInfoWindow, "end_marker")

    private val unModifyMapWidget =
            TopIconPointMapWidget(ctx, aMap, mapZIndexManager, customInfoWindow, "end_marker")

    /**
     * Defaults to true, so the first updatePosition reveals the clickable widget unless
     * show(false) came earlier.
     */
    private var needPartClick: Boolean = true

    override fun remove() {
        modifyMapWidget.remove()
        unModifyMapWidget.remove()
    }

    override fun isShown(): Boolean {
        return modifyMapWidget.isShown() || unModifyMapWidget.isShown()
    }

    /**
     * A null station is ignored. Both widgets get the name, icon and position, so either can be
     * shown later without another update, but only the one matching needPartClick is made visible.
     */
    override fun updatePosition(postion: StationInfo?) {
        postion?.let {
            val pos = it.toLatLang()
            modifyMapWidget.updateInfo(it.name, R.mipmap.ic_dstn_end)
            modifyMapWidget.updatePosition(pos)
            unModifyMapWidget.updateInfo(it.name, R.mipmap.ic_dstn_end)
            unModifyMapWidget.updatePosition(pos)
            if (needPartClick) {
                if (!modifyMapWidget.isShown()) {
                    modifyMapWidget.show(true)
                }
            } else {
                if (!unModifyMapWidget.isShown()
                ) {
                    unModifyMapWidget.show(false)
                }
            }
        }
    }

    override fun isShowTopInfo(isShow: Boolean) {
        modifyMapWidget.isShowTopInfo(isShow)
        unModifyMapWidget.isShowTopInfo(isShow)
    }

    override fun setZIndex(zIndex: Float) {
        modifyMapWidget.setZIndex(zIndex)
        unModifyMapWidget.setZIndex(zIndex)
    }

    override fun getName(): String = "end_marker"

    override fun show(needPartClick: Boolean) {
        // Widgets are swapped only when something is visible and the mode actually changes.
        // Otherwise the flag is just stored. For example, show(false) while hidden shows nothing
        // until the next updatePosition reveals unModifyMapWidget.
        if (isShown() && this.needPartClick != needPartClick) {
            if (needPartClick) {
                unModifyMapWidget.remove()
                modifyMapWidget.show(true)
            } else {
                modifyMapWidget.remove()
                unModifyMapWidget.show(false)
            }
        }
        this.needPartClick = needPartClick
    }

    override fun setOnPartClickListener(listener: View.OnClickListener) {
        // Only the clickable widget receives the listener, so clicks do nothing while the top-icon
        // widget is shown.
        modifyMapWidget.setOnClickListener(listener)
    }

    /**
     * When neither widget is shown, the width falls back to 20dp, while the height below falls
     * back to 0.
     */
    override fun getWidgetWidth(): Int {
        return when {
            modifyMapWidget.isShown() -> modifyMapWidget.getWidgetWidth()
            unModifyMapWidget.isShown() -> unModifyMapWidget.getWidgetWidth()
            else -> {
                ResUtils.dp2px(20f)
            }
        }
    }

    override fun getWidgetHeight(): Int {
        return when {
            modifyMapWidget.isShown() -> modifyMapWidget.getWidgetHeight()
            unModifyMapWidget.isShown() -> unModifyMapWidget.getWidgetHeight()
            else -> 0
        }
    }

}
