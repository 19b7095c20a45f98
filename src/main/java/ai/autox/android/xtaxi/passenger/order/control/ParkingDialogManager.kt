/*
 * Shows and tears down two parking dialogs over a ComeContainerFragment. The first is a prompt
 * whose buttons send locate commands to the child DriveEndSheetFragment or open point modification
 * for the current end station. The second is a one-button notice built from a string resource.
 * Each dialog is kept in a field, so a repeat request while it is showing does not stack a second
 * dialog. onDestroy dismisses both dialogs and clears the references.
 */
package ai.autox.android.xtaxi.passenger.order.control

import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.order.ui.dialog.ParkingPromptDialog
import ai.autox.android.xtaxi.passenger.order.ui.fragment.ComeContainerFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.DriveEndSheetFragment
import ai.autox.android.xtaxi.passenger.ui.view.CommonCenterDialog
import ai.autox.android.xtaxi.passenger.utils.ALog

private const val TAG = "ParkingDialogManager"

class ParkingDialogManager(
    private val currentOrderControl: CurrrentOrderService,
    private val fragment: ComeContainerFragment
) {

    var findNearestClick: (() -> Unit)? = null
    private var parkingPromptDialog: ParkingPromptDialog? = null
    private var towardDialog: CommonCenterDialog? = null

    fun showPromptDialog() {
        // A repeat request while the prompt is up only resumes its countdown, so the existing
        // dialog keeps its callbacks.
        if (parkingPromptDialog?.isShowing == true) {
            parkingPromptDialog?.continueCountDown()
            ALog.i(TAG, "dialog isShowing")
            return
        }
        // Both locate buttons do nothing when no DriveEndSheetFragment child is found. The modify
        // button acts only when the order's end value is a StationInfo: it first pops back to the
        // container and then opens the modify confirm page.
        parkingPromptDialog = ParkingPromptDialog(fragment.basicContext, findNearestClick = {
            fragment.findChildFragment(DriveEndSheetFragment::class.java)
                ?.requestLocateCmd(CurrrentOrderService.FIND_PARKING_SPACE, 15000L)
        }, getOffHereClick = {
            fragment.findChildFragment(DriveEndSheetFragment::class.java)?.requestLocateCmd(
                CurrrentOrderService.PARKING_FINISH, 15000L
            )
        }, modifyClick = {
            (currentOrderControl.end.value as? StationInfo)?.let {
                fragment.popToComeContainerFragment()
                fragment.goToModifyConfirmFragment(it, 5, 14)
            }
        }).apply {
            show()
        }
    }

    fun showTowardDialog(resId: Int) {
        // While a notice is showing, later calls are dropped, so a different resId passed at that
        // time is never displayed.
        if (towardDialog?.isShowing == true) {
            return
        }
        towardDialog = CommonCenterDialog(
            fragment.basicContext,
            fragment.basicContext.getString(resId),
            isNegativeButtonHide = true
        ).apply {
            show()
        }
    }

    /**
     * Dismissing before nulling closes any open dialog, and clearing the fields lets the next show
     * call build fresh instances.
     */
    fun onDestroy() {
        towardDialog?.dismiss()
        parkingPromptDialog?.dismiss()
        towardDialog = null
        parkingPromptDialog = null
        findNearestClick = null
    }
}
