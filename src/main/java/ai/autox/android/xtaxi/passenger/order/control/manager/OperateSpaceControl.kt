/*
 * Lets the user pick a parking spot through a SelectPointControl that this class creates. On each
 * camera stop, the map center goes to requestOptionalData. The topTipVisible observer shows or
 * dismisses the path-color tip, and only at supported zoom. saveAutoSelectPoint copies
 * finallyStationInfo into the order's start or end under the same in-process rule as the lane
 * control. onDestroy forwards to SelectPointControl.
 */
package ai.autox.android.xtaxi.passenger.order.control.manager

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForParking
import ai.autox.android.xtaxi.passenger.api.map.MapCamerachangeListener
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.map.data.MapCameraPostion
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.constant.Constants
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.MainViewModel
import ai.autox.android.xtaxi.passenger.utils.ALog

/**
 * Private top-level, so it is visible only in this file and cannot clash with same-named tags in
 * the package.
 */
private const val TAG = "OperateSpaceControl"

class OperateSpaceControl constructor(
    private val fragment: BaseFragment,
    private val mapControl: MapAbilityForParking,
    private val pointType: Int,/* 1:start  2:end */
    private val currentOrderControl: CurrrentOrderService,
    private var notAdsorbedCallback: (() -> Unit)? = null,
    private val mainViewModel: MainViewModel,
    private var onChangeCallback: ((StationInfo?) -> Unit)? = null,/* 操作回调 */
) {
    /**
     * Although lazy, it is created during init by the apply block, receiving onChangeCallback as
     * it stands at construction.
     */
    val selectPointControl: SelectPointControl by lazy {
        SelectPointControl(
            fragment,
            mapControl,
            pointType,
            currentOrderControl,
            onChangeCallback
        )
    }

    /**
     * 初始化
     */
    init {
        ALog.i(TAG, "pointType:$pointType")
        mapControl.manageOnCameraChangeListener(object : MapCamerachangeListener {

            override fun getListenerName(): String = TAG

            override fun onCameraChange() {
                // The first argument is always false here, because selection state lives in
                // SelectPointControl.
                mapControl.currentMarker.update(false, true, pointType)
                notAdsorbedCallback?.invoke()
            }

            override fun onCameraChangeFinish(position: MapCameraPostion) {
                val centerPoint = StationInfo(position.latitude, position.longitude, "")
                selectPointControl.requestOptionalData(centerPoint)
            }
        })
        selectPointControl.apply {
            // Bound to the fragment's view lifecycle owner, so updates arrive only while that view
            // is active.
            topTipVisible.observe(fragment.viewLifecycleOwner, {
                // Shown with a zero offset, unlike the 55dp offset used for operating lanes.
                if (it == true && mapControl.isSupportVisibleZoomIndex()) {
                    mainViewModel.tipManager.showTip(fragment, 0, R.string.tip_path_color)
                } else {
                    mainViewModel.tipManager.dismiss(fragment, R.string.tip_path_color)
                }
                ALog.i(TAG, "topTipVisible:$it,${mapControl.isSupportVisibleZoomIndex()}")
            })
        }
    }

    /**
     * Returns false while the order is in process, false after clearing the slot when no station
     * was chosen, and true after storing it.
     */
    fun saveAutoSelectPoint(): Boolean {
        val statusInfo =
            ServiceManager.getInstance().getService(OrderService::class.java).currentOrderStatusInfo().value
        /* 如果订单不在一个确定状态，则有权利修改地址 */
        if (OrderStatus.isInProcess(statusInfo)) {
            ALog.i(TAG, "OrderStatus.isInProcess")
            return false
        }
        selectPointControl.finallyStationInfo?.let {
            /* 在系统中修改站点 */
            when (pointType) {
                Constants.START -> {
                    currentOrderControl.start.value = it
                }
                Constants.END -> {
                    currentOrderControl.end.value = it
                }
            }
        } ?: run {
            when (pointType) {
                Constants.START -> {
                    currentOrderControl.start.value = null
                }
                Constants.END -> {
                    currentOrderControl.end.value = null
                }
            }
            ALog.e(TAG, "saveAutoSelectPoint is null")
            return false
        }
        ALog.i(TAG, "saveAutoSelectPoint is successful")
        return true
    }

    fun onDestroy() {
        selectPointControl.onDestroy()
    }
}
