/*
 * Decides when to raise the MRC pullover dialog and how to mark the pullover stop on the map,
 * using only the map controller and activity passed in. controlMrcDialog reads the order status
 * together with the current top activity, top fragment and voice-call dialog to choose whether to
 * show the dialog and which flag to pass it. controlTemporaryStopIcon runs on each route and
 * either places the temporary stop icon and hides the end marker's top info, or restores that info
 * and removes the icon.
 */
package ai.autox.android.xtaxi.passenger.order.control

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.api.customer.CustomerService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForComeContainerFragment
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderRoute
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.fragmentation.SupportActivity
import ai.autox.android.xtaxi.passenger.fragmentation.SupportHelper
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.internalapi.SignInterfaceForHomeFragment
import ai.autox.android.xtaxi.passenger.order.internalapi.SignInterfaceForModifyConfirmFragment
import ai.autox.android.xtaxi.passenger.order.ui.activity.MainActivity
import ai.autox.android.xtaxi.passenger.order.ui.dialog.DialogManager
import ai.autox.android.xtaxi.passenger.order.ui.fragment.ComeContainerFragment

/**
 * MRC靠边单独处理类
 */
class MrcPulloverControl(
    private val mapViewController: MapAbilityForComeContainerFragment,
    private val activity: SupportActivity
) {

    /**
     * MRC靠边弹窗处理
     * @param statusInfo 当前订单状态信息
     * @param popToComeContainerFragment 返回行程页面的回调
     */
    fun controlMrcDialog(statusInfo: StatusInfo, popToComeContainerFragment: () -> Unit) {

        // Both conditions must hold: cost status alone, or the MRC flag alone, shows nothing.
        if (statusInfo.status == OrderStatus.ORDER_STATUS_COST && statusInfo.is_mrc) {//如果等待麦特靠边
            val topFragment = SupportHelper.getTopFragment(activity.supportFragmentManager)
            val callFragmentIsShowing =
                ServiceManager.getInstance().getService(CustomerService::class.java).getVoiceCallFragment()?.dialog?.isShowing == true
            val topActivity = ResContext.topActivity()
            // The dialog is suppressed only when MainActivity is on top with no Flutter container,
            // the home or trip fragment is the top fragment, and no voice-call dialog is visible;
            // failing any one of these shows the dialog.
            if (topActivity is MainActivity && !topActivity.isFlutterContainerShow() && (topFragment is SignInterfaceForHomeFragment
                        || topFragment is ComeContainerFragment) && !callFragmentIsShowing
            ) {
                return
            }
            // On the modify-confirm fragment the dialog is built with false as its last argument;
            // every other case passes true.
            if (topFragment is SignInterfaceForModifyConfirmFragment) {
                // If there is no top activity, no dialog is created.
                topActivity?.let {
                    DialogManager.newDialogMrcDialog(it,
                        { popToComeContainerFragment.invoke() }, false).show()
                }
            } else {
                topActivity?.let {
                    DialogManager.newDialogMrcDialog(
                        it,
                        { popToComeContainerFragment.invoke() },
                        true).show()
                }
            }
        }
    }

    /**
     * 等待麦特靠边 临时停靠点 UI处理
     */
    fun controlTemporaryStopIcon(route: OrderRoute) {
        if (OrderStatus.isMrcPulloverStatus(orderRoute = route)) {
            val iconService = mapViewController.temporaryStopIconService()
            // The emptiness check guarantees that size - 1 is a valid index below; for example, a
            // path of three points places the icon at index 2, the last unreached point.
            if (!route.unreached_route_path.isNullOrEmpty()) {
                route.unreached_route_path?.run {
                    val lat = get(this.size - 1).lat
                    val lon = get(this.size - 1).lon
                    iconService.update(R.mipmap.pullover_end)
                    iconService.updatePosition(StationInfo(lat, lon))
                    iconService.show()
                }
            } else {
                route.route_destination?.run {
                    val lat = lat
                    val lon = lon
                    iconService.update(R.mipmap.pullover_end)
                    iconService.updatePosition(StationInfo(lat, lon))
                    iconService.show()
                }
            }
            mapViewController.endMarker().isShowTopInfo(false)
        } else {
            mapViewController.endMarker().isShowTopInfo(true)
            // Leaving pullover status both restores the top info and removes the icon, so a route
            // that flips back undoes the pullover branch.
            mapViewController.temporaryStopIconService().remove()
        }

    }

}
