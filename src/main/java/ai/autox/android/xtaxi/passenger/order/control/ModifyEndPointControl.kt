/*
 * Shows and hides an animated loading label while a destination change is waiting for the server,
 * and reports its outcome. A pending change is marked by saveVersion holding the route version
 * seen at confirmation; it is restored from OrderSpUtils at construction and written back or
 * removed on every change. The observer on currentOrderRoute compares each new route_version with
 * saveVersion to keep the label showing, report success or failure, or clear bad state. onPageBack
 * starts a confirmation, dealErrorCase undoes a failed one, and onDestroy disposes the request and
 * stops the animation.
 */
package ai.autox.android.xtaxi.passenger.order.control

import ai.autox.android.xtaxi.core.utils.PollHelper
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForComeContainerFragment
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.databinding.FragmentComeBinding
import ai.autox.android.xtaxi.passenger.order.ui.fragment.ComeContainerFragment
import ai.autox.android.xtaxi.passenger.order.utils.OrderSpUtils
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.ToastUtils
import android.app.Activity
import android.os.Bundle
import android.view.View
import io.reactivex.disposables.Disposable
import kotlin.LazyThreadSafetyMode

private const val TAG = "ModifyControl"

class ModifyEndPointControl(
    private val currentOrderManager: CurrentOrderManager,
    private val fragment: ComeContainerFragment,
    private val outerActivity: Activity,
    private val mapControl: MapAbilityForComeContainerFragment,
    private val binding: FragmentComeBinding
) {

    private var disposal: Disposable? = null

    // Int.MAX_VALUE means no destination change is pending
    private var saveVersion = OrderSpUtils.getRouteVersion()
    /**
     * Status from the previous route update, used to notice when the order leaves a status that
     * shows the end icon.
     */
    private var oldStatus: Int? = 0

    private var currentAnimationText = ""
    private var loadingText = outerActivity.getString(R.string.endpoint_modify_loading)
    /**
     * Created on first use without locking, so it must only be touched from one thread; each tick
     * advances the dot animation.
     */
    private val loadingTimer: PollHelper by lazy(LazyThreadSafetyMode.NONE) {
        PollHelper(ResContext.globalHandler, 1000, 1000)
            .setCallback {
                udpateLoading()
            }
    }

    init {
        binding.tvModifyLoading.visibility = View.GONE
        val lp = binding.tvModifyLoading.layoutParams
        // Fixed to the width of the text plus three dots so the label does not resize as the dots
        // animate.
        lp.width = binding.tvModifyLoading.paddingStart +
                binding.tvModifyLoading.paddingEnd +
                binding.tvModifyLoading.paint.measureText(
                    outerActivity.getString(R.string.endpoint_modify_loading) + "..."
                ).toInt()
        binding.tvModifyLoading.layoutParams = lp
        currentOrderManager.currentOrderRoute
            .observeWithNotifyOnce(
                fragment, {
                    // The end marker is hidden while a change is pending, so no second change can
                    // be started from it.
                    mapControl.endMarker().show(
                        OrderStatus.isShowEndPointModifyEntrance(it) && !isLoadingStatus()
                    )
                    if (oldStatus != it?.status) {
                        // Leaving a status that shows the end icon while a change is still pending
                        // drops that pending state and hides the label.
                        if (!OrderStatus.isShowEndIcon(it?.status) &&
                            OrderStatus.isShowEndIcon(oldStatus) &&
                            saveVersion != Int.MAX_VALUE
                        ) {
                            ALog.e(TAG, "saveVersion is error:$saveVersion")
                            saveVersion = Int.MAX_VALUE
                            OrderSpUtils.removeRouteVersion()
                            cancelLoading()
                        }
                        oldStatus = it?.status
                    }
                    if (!OrderStatus.isShowEndIcon(it?.status)) return@observeWithNotifyOnce
                    it ?: return@observeWithNotifyOnce
                    val statusChange = it.dropoff_change_status ?: return@observeWithNotifyOnce
                    // Same version means the server has not applied the change yet, so the label
                    // stays. A higher version means a result arrived, with status 1 as success. A
                    // lower version is inconsistent and is cleared. Example: saved 5, route 5
                    // keeps loading; route 6 with status 1 shows the success toast.
                    if (saveVersion == Int.MAX_VALUE) {
                        cancelLoading()
                    } else if (saveVersion == statusChange.route_version) {
                        showLoading()
                    } else if (saveVersion < (statusChange.route_version ?: 0)) {
                        cancelLoading()
                        saveVersion = Int.MAX_VALUE
                        OrderSpUtils.removeRouteVersion()
                        if (statusChange.status == 1) {
                            ToastUtils.show(outerActivity.getString(R.string.edit_destination_successfully_edit))
                        } else {
                            ToastUtils.show(outerActivity.getString(R.string.edit_destination_edit_failed_cs))
                        }
                    } else {
                        cancelLoading()
                        if (saveVersion != Int.MAX_VALUE) {
                            saveVersion = Int.MAX_VALUE
                            OrderSpUtils.removeRouteVersion()
                        }
                        ALog.e(
                            TAG,
                            "routeVersion is Error,saveVersion:$saveVersion" +
                                    " route_version：" + statusChange.route_version
                        )
                    }
                },
                "order_route_for_modifycontrol"
            )
    }

    /**
     * Cycles ".", "..", "..." and back to "."; an empty animation text is left unchanged, so
     * showLoading seeds it with one dot.
     */
    private fun udpateLoading() {
        if (currentAnimationText.length == 1) {
            currentAnimationText = ".."
        } else if (currentAnimationText.length == 2) {
            currentAnimationText = "..."
        } else if (currentAnimationText.length == 3) {
            currentAnimationText = "."
        }
        binding.tvModifyLoading.text = loadingText + currentAnimationText
    }

    fun onPageBack(arguments: Bundle) {
        // Acts only when action_origin equals 9. With an estimate id the change is confirmed;
        // without one, the arrived dialog is shown for the current status, if any.
        if (arguments.getInt("action_origin") == 9) {
            arguments.getString("arg_estimate_id")?.apply {
                confirmDropOff(this)
            } ?: currentOrderManager.currentOrderStatusInfo().value?.run {
                fragment.dealArrivedStatusDialog(this, true)
            }
        }
    }

    private fun showLoading() {
        // Returning early keeps the timer from being started twice while the label is already
        // showing.
        if (binding.tvModifyLoading.visibility == View.VISIBLE) return
        binding.tvModifyLoading.visibility = View.VISIBLE
        currentAnimationText = "."
        binding.tvModifyLoading.text = loadingText + currentAnimationText
        loadingTimer.start()
    }

    fun cancelLoading() {
        // Visibility doubles as the running flag for the timer, so stop is only called after a
        // start.
        if (binding.tvModifyLoading.visibility == View.VISIBLE) {
            loadingTimer.stop()
            binding.tvModifyLoading.visibility = View.GONE
        }
    }

    fun isLoadingStatus(): Boolean {
        return saveVersion != Int.MAX_VALUE
    }

    private fun confirmDropOff(estimateId: String) {
        // Saved and persisted before the request so the observer sees an equal version and keeps
        // showing loading until the server bumps it.
        saveVersion = currentOrderManager.currentOrderRoute.value?.dropoff_change_status?.route_version ?: 0
        OrderSpUtils.saveRouteVersion(saveVersion)
        if (OrderStatus.isArrivedStatus(currentOrderManager.currentOrderStatusInfo().value?.status)) {
            // While arrived, the farewell dialog is held back until the change either succeeds or
            // fails in dealErrorCase.
            fragment.disableFarewellDialog()
        }
        showLoading()

        disposal = currentOrderManager.modifyEndPointApi
            .confirmDropOff(estimateId)
            .subscribe({
                ALog.i(TAG, "confirmDropOff resultcode=${it.code} message=${it.message}")
                // A reply with any code other than 10000 is handled like a failed request.
                if (it.code != 10000) {
                    dealErrorCase(it.code)
                }
            }, {
                dealErrorCase()
            })
    }

    /**
     * Clears the pending state, hides the label and allows the farewell dialog again. While
     * arrived, the failure toast is followed by the arrived dialog; otherwise a different failure
     * toast is shown.
     */
    private fun dealErrorCase(errorCode: Int? = null) {
        saveVersion = Int.MAX_VALUE
        OrderSpUtils.removeRouteVersion()
        cancelLoading()
        fragment.farewellDialogEnable = true
        currentOrderManager.currentOrderStatusInfo().value?.run {
            if (OrderStatus.isArrivedStatus(status)) {
                ToastUtils.show(outerActivity.getString(R.string.edit_destination_edit_failed))
                fragment.dealArrivedStatusDialog(this, true)
            } else {
                ToastUtils.show(outerActivity.getString(R.string.edit_destination_edit_failed_and_robotaxi_continued_to_original))
            }
        }
    }

    /**
     * Disposes the last confirmation request so its callbacks cannot touch the view after
     * destruction, and stops the animation timer.
     */
    fun onDestroy() {
        disposal?.dispose()
        cancelLoading()
    }
}
