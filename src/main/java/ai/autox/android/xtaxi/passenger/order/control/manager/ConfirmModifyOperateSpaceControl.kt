/*
 * Wraps a SelectPointControl so that this map step picks points with its logic. Camera moves reset
 * the marker and fire notAdsorbedCallback, and finished gesture moves ask SelectPointControl for
 * data around the new centre. Its topTipVisible value decides whether the path-colour tip is
 * shown. requestOperateLane, getAutoSelectPoint and onDestroy forward to it.
 */
package ai.autox.android.xtaxi.passenger.order.control.manager

import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForModifyConfirmStepOne
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForParking
import ai.autox.android.xtaxi.passenger.api.map.MapCamerachangeListener
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.bean.map.data.MapCameraPostion
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.MainViewModel
import ai.autox.android.xtaxi.passenger.utils.ALog

private const val TAG = "ConfirmModifyOperateSpaceControl"
class ConfirmModifyOperateSpaceControl(
    private val fragment: BaseFragment,
    private val mapControl: MapAbilityForModifyConfirmStepOne,
    private val pointType: Int,
    private val currentOrderControl: CurrrentOrderService,
    private var notAdsorbedCallback: (() -> Unit)? = null,
    private val mainViewModel: MainViewModel,
    private var onChangeCallback: ((StationInfo?) -> Unit)? = null,
) {

    /**
     * Created on first read, which happens in init through topTipVisible. mapControl must also
     * implement MapAbilityForParking, or the cast throws at that point. onChangeCallback is handed
     * over with the value it holds at that moment.
     */
    private val selectPointControl: SelectPointControl by lazy {
        SelectPointControl(
            fragment,
            mapControl as MapAbilityForParking,
            pointType,
            currentOrderControl,
            onChangeCallback,
        )
    }

    /**
     * 获取选点信息
     */
    fun getAutoSelectPoint(): StationInfo? {
        // Returns whatever SelectPointControl last stored as the final station, or null.
        return selectPointControl.finallyStationInfo
    }

    init {
        mapControl.manageOnCameraChangeListener(object : MapCamerachangeListener {
            override fun getListenerName(): String {
                return TAG
            }

            override fun onCameraChange() {
                // 只展示落脚点
                mapControl.currentMarker.update(false, true, 2)
                notAdsorbedCallback?.invoke()
            }

            override fun onCameraChangeFinish(position: MapCameraPostion) {
                // 仅用户手势移动地图后重新请求
                if (mapControl.gestureType().value == 1) {
                    val currentCenterPoint =
                        StationInfo(position.latitude, position.longitude, "")
                    selectPointControl.requestOptionalData(currentCenterPoint)
                }
            }
        })
        //高清图展示状态提示
        selectPointControl.topTipVisible.observe(fragment.viewLifecycleOwner) {
            // Observed with the fragment's view lifecycle, so the control must be built while the
            // view exists; the tip is shown only when the flag is true and mapControl supports the
            // visible zoom level, and is dismissed otherwise.
            if (it == true && mapControl.isSupportVisibleZoomIndex()) {
                mainViewModel.tipManager.showTip(
                    fragment, 0,
                    R.string.tip_path_color
                )
            } else {
                mainViewModel.tipManager.dismiss(fragment, R.string.tip_path_color)
            }
            ALog.i(
                TAG,
                "topTipVisible:${it},${mapControl.isSupportVisibleZoomIndex()}"
            )
        }
    }

    /**
     * 地图搜索周边车道、停车位信息
     * @param centerPoint 中心点经纬度，可为起点、落脚点、地图中心点
     * @param isNeedMove 是否需要锁定
     */
    fun requestOperateLane(
        centerPoint: StationInfo,
        isNeedMove: Boolean = true,
    ) {
        // Forwards both arguments unchanged, so isNeedMove keeps this method's default of true.
        selectPointControl.requestOptionalData(centerPoint, isNeedMove)
    }

    fun onDestroy() {
        // Cleanup is delegated entirely to SelectPointControl.
        selectPointControl.onDestroy()
    }
}
