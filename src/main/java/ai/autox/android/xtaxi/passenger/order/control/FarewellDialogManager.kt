/*
 * Builds and tracks the two end-of-trip dialogs: a farewell dialog with modify-destination,
 * customer-service and close actions, and a centred prompt about continuing to edit the
 * destination. Each show method returns early if its dialog is already visible, and keeps the
 * instance so the dismiss, isShowing and enableModifyEnd calls can reach it. Closing the farewell
 * dialog sends a rider-confirmed drop-off request for the order and navigates to the detail
 * screen. onDestroy dismisses both dialogs and disposes the latest request subscription.
 */
package ai.autox.android.xtaxi.passenger.order.control

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.getFormat2
import ai.autox.android.xtaxi.passenger.api.customer.CustomerService
import ai.autox.android.xtaxi.passenger.bean.map.request.RiderConfirmedDropOffInfo
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.fragmentation.SupportActivity
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.ui.dialog.FarewellDialog
import ai.autox.android.xtaxi.passenger.order.utils.OrderSpUtils
import ai.autox.android.xtaxi.passenger.ui.view.CommonCenterDialog
import ai.autox.android.xtaxi.passenger.ui.view.CommonDialog
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.CityConvertUtils
import ai.autox.android.xtaxi.passenger.utils.ToastUtils
import ai.autox.android.xtaxi.passenger.utils.ext.getFormatStr
import ai.autox.android.xtaxi.core.common.R as CommonR

import io.reactivex.disposables.Disposable

private const val TAG = "FarewellDialogManager"

class FarewellDialogManager(
    internal val currentOrderControl: CurrentOrderManager,
    private val basicContext: SupportActivity
) {

    private var farewellDialog: FarewellDialog? = null

    private var continueModifyDialog: CommonDialog? = null

    internal var putEtravelOrderDispose: Disposable? = null

    fun showFarewellDialog(
        orderId: String?,
        goToModifyConfirmFragment: () -> Unit,
        openCallWithCheckPermission: () -> Unit,
        goToDetailFragment: () -> Unit
    ) {
        // Keeps a repeated call from stacking a second dialog over the visible one and losing the
        // reference to it.
        if (farewellDialog?.isShowing == true) {
            return
        }

        // Falls back to the city_shen_zhen string when the stored city cannot be converted to a
        // name.
        val selectCity = CityConvertUtils.convertToName(basicContext, OrderSpUtils.getSelectCity())
            ?: basicContext.getString(CommonR.string.city_shen_zhen)

        // Shows "0" when there is no route or no trip distance yet.
        val mileage = currentOrderControl.currentOrderRoute.value?.trip_distance?.getFormat2() ?: "0"

        // Read once, when the dialog is built; later changes reach the dialog only through
        // enableModifyEnd.
        val canModifyDestination =
            currentOrderControl.modifyEndPointApi.canModifyDestination()
        // Prefers the current top activity so the dialog attaches to the foreground window, and
        // uses basicContext when there is none.
        farewellDialog = FarewellDialog(
            ResContext.topActivity() ?: basicContext,
            canModifyDestination,
            selectCity,
            mileage,
            modifyClick = {
                // the end station is read when the button is clicked
                val endLiveData: StationInfo? = currentOrderControl.end.value
                if (endLiveData != null) {
                    // The click does nothing when there is no end station.
                    goToModifyConfirmFragment()
                }
            },
            customerClick = {
                if (ServiceManager.getInstance().getService(CustomerService::class.java).isCalling()) {
                    // A call to customer service is already in progress, so no second call is
                    // opened.
                    ToastUtils.show(basicContext.getString(R.string.voice_call_phone_with_cs_after))
                } else {
                    openCallWithCheckPermission()
                }
            },
            closeClick = {
                if (orderId != null) {
                    // Navigation to the detail screen runs straight after subscribing, without
                    // waiting for the result, and also when orderId is null. Each close overwrites
                    // the stored disposable, so onDestroy disposes only the latest request.
                    putEtravelOrderDispose = currentOrderControl.putEtravelOrder(
                        orderId,
                        RiderConfirmedDropOffInfo(true)
                    )
                        .subscribe({
                            // Only code 10000 counts as success here, as in
                            // GlobalOrderManager.recoverOrder; other codes and errors only toast
                            // or log.
                            if (it.code != 10000) {
                                ToastUtils.dShow("putEtravelOrder fail errorCode" + it.code)
                            }
                        }, {
                            ALog.e(TAG, it.toString())
                        })
                }
                goToDetailFragment()
            }
        )
        farewellDialog?.show()
    }

    fun showContinueModifyDialog(cancelClick: () -> Unit) {
        if (continueModifyDialog?.isShowing == true) {
            return
        }
        // With no end station, the arrival tip is formatted with an empty name.
        val point: StationInfo? = currentOrderControl.end.value
        val endValue: String = point?.name ?: ""
        // Outside taps don't cancel, and only a negative action is wired, so the dialog closes
        // through that button or dismissContinueModifyDialog.
        continueModifyDialog = CommonCenterDialog(
            basicContext,
            basicContext.getString(R.string.continue_editing_tips),
            basicContext.getFormatStr(R.string.roboTaxi_arrived_tips, endValue),
            negativeClick = cancelClick,
            isOutsideCancel = false
        )
        continueModifyDialog?.show()
    }

    fun dismissContinueModifyDialog() {
        continueModifyDialog?.dismiss()
        // Clearing the reference lets the next show call build a fresh dialog.
        continueModifyDialog = null
    }

    fun dismissFarewellDialog() {
        farewellDialog?.dismiss()
        farewellDialog = null
    }

    /**
     * False when the dialog was never built or has been dismissed.
     */
    fun isFarewellDialogShowing() = farewellDialog?.isShowing == true

    fun enableModifyEnd(statusInfo: StatusInfo) {
        // No-op until showFarewellDialog has created the dialog.
        farewellDialog?.enableModifyEnd(statusInfo)
    }

    fun onDestroy() {
        dismissFarewellDialog()
        dismissContinueModifyDialog()
        // Runs after both dismissals, so no dialog stays open once the manager is destroyed.
        putEtravelOrderDispose?.dispose()
    }
}
