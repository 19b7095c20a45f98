/*
 * Drives the bottom sheet shown while a ride is under way. It reads vehicle and title data from
 * the activity-shared ComeViewModel and from the current-order service, and it switches an
 * expandable panel between MRC, pulling-over, parked and normal layouts whenever a new StatusInfo
 * arrives. Button taps send locate commands or finish-trip requests. In the parked states a
 * CountDownTask is started, and when it finishes it calls countDownFinish, which ends the trip.
 * The binding is valid only between inflateView and onDestroyView, and the task is released in
 * onDestroyView and rebuilt in inflateView.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment

import ai.autox.android.xtaxi.core.livedata.ValueChangeNotifyObserver
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.CountDownTask
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.core.utils.setOnDupClickListener
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderRoute
import ai.autox.android.xtaxi.passenger.bean.map.response.PulloverModel
import ai.autox.android.xtaxi.passenger.bean.map.response.VehicleStatusModel
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.databinding.BottomComeDriveEndBinding
import ai.autox.android.xtaxi.passenger.order.ui.dialog.DialogManager
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.ComeViewModel
import ai.autox.android.xtaxi.passenger.ui.view.CommonCenterDialog
import ai.autox.android.xtaxi.passenger.ui.view.CommonDialog
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.CarTypeUtils
import ai.autox.android.xtaxi.passenger.utils.ToastUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DriveEndSheetFragment : BaseFragment(), CountDownTask.Callback {

    private var _binding: BottomComeDriveEndBinding? = null
    /**
     * Non-null view of _binding: it throws when read before inflateView or after onDestroyView has
     * set _binding to null.
     */
    private val binding: BottomComeDriveEndBinding get() = _binding!!

    /**
     * Scoped to the hosting activity, so the title control and status LiveData are the same
     * instances other fragments of that activity see.
     */
    private val comeViewModel: ComeViewModel by activityViewModels()

    /**
     * Built at construction with 15, 1000 * 60 and the global handler, and the callback is
     * registered at once, so the first inflateView finds a ready task.
     */
    private var countDownTask: CountDownTask? = CountDownTask(15, 1000 * 60, ResContext.globalHandler).apply {
        setCallback(this@DriveEndSheetFragment)
    }

    private var pullOverAskDialog: CommonDialog? = null

    /**
     * Created on first use without locking, so first access must not happen from two threads at
     * once.
     */
    private val loadingDialog: CustomDialogFragment by lazy(LazyThreadSafetyMode.NONE) {
        DialogManager.newDialogLoading(
            basicContext,
            basicContext.getString(R.string.modify_loading)
        )
    }

    /**
     * Fetched from ServiceManager on first use; it supplies the order detail and route LiveData
     * and the request calls used below.
     */
    private val currentOrderControl: CurrrentOrderService by lazy(LazyThreadSafetyMode.NONE) {
        ServiceManager.getInstance().getService(OrderService::class.java)
            .getCurretOrderControl(basicContext)
    }

    override fun getFragmentName(): String = "DriveArrivalSheetFragment"

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = BottomComeDriveEndBinding.inflate(inflater, container, false)
        // onDestroyView releases and nulls the task, so a view created again for the same fragment
        // gets a fresh task with the same arguments and callback.
        if (countDownTask == null) {
            countDownTask = CountDownTask(15, 1000 * 60, ResContext.globalHandler).apply {
                setCallback(this@DriveEndSheetFragment)
            }
        }
        return binding.root
    }

    override fun initViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initObserver()
        initListener()
    }

    private fun initView() {
        setSwipeBackEnable(false)
    }

    private fun initObserver() {
        // The LiveData holds a string resource id passed to getText; a null value clears the
        // title.
        comeViewModel.titleControl.titleLiveData.observe(viewLifecycleOwner) {
            binding.sheetTitle.text = it?.let { getText(it) }
        }

        // Null details are ignored; the plate goes into a TextView in the activity layout, and
        // nothing happens if that id is missing or is not a TextView.
        currentOrderControl.currentDetailOrderInProcess.observe(viewLifecycleOwner) {
            it ?: return@observe
            (activity?.findViewById<View>(R.id.come_drive_bottom_part_1) as? TextView)?.also { view ->
                view.setText(it.vehicle.plate ?: "")
            }
            // A missing model or colour becomes an empty string, but the two spaces between them
            // stay.
            binding.driveCarName.setText("${it.vehicle.car_model ?: ""}  ${it.vehicle.car_color ?: ""}")
            binding.driveCarImage.setImageResource(CarTypeUtils.getCarImage(it.vehicle.asset_id))
        }

        //车辆状态监听
        comeViewModel.orderStatusInfo.observeWithNotifyOnce(
            viewLifecycleOwner,
            object : ValueChangeNotifyObserver<StatusInfo?>() {
                // Only non-null status values reach dealMrc.
                override fun onValueChange(value: StatusInfo?) {
                    value?.also {
                        ALog.i(fragmentName, "statusInfo:$it")
                        dealMrc(it)
                    }
                }
            },
            "driveArrivalFragment_observe_order_statusInfo"
        )

        // Routes without a status are skipped, so the title only changes on routes that have one.
        currentOrderControl.currentOrderRoute.observe(viewLifecycleOwner) {
            it?.status ?: return@observe

            //更新底部标题
            updateBottomTitle(it)
        }
    }

    /**
     * Picks one layout, checking in this order: is_mrc, then last_is_mrc with is_parked, then a
     * hybrid pullover, else normal. Example: is_mrc false, last_is_mrc true and is_parked true
     * gives the parked-MRC panel with choices and a countdown tagged "mrc". Every branch ends by
     * closing the loading dialog and the pull-over dialog.
     */
    private fun dealMrc(value: StatusInfo) {
        val state =
            value.vehicle_status?.driving_state
        val type = value.vehicle_status?.pullover?.type
        // is_mrc wins even when the vehicle is also parked.
        if (value.is_mrc) {
            //mrc
            changeView(true)
            binding.selectGroup.visibility = View.GONE
            binding.expandTitle.text = getString(R.string.mrc_pullover_parking)
            binding.expandContent.text = getString(R.string.mrc_pullover_parking_hint)

            pullOverAskDialog?.dismiss()
        } else if (value.last_is_mrc && value.is_parked) {
            //mrc靠边
            changeView(true)
            binding.selectGroup.visibility = View.VISIBLE
            binding.expandTitle.text = getString(R.string.mrc_pullover_parked)
            binding.expandContent.text = getString(R.string.mrc_pullover_parked_hint)

            // setTag returns the task so start can be chained; the tag only shows up in the
            // countDownFinish log.
            countDownTask?.setTag("mrc")?.start()

        } else if (state == VehicleStatusModel.STATE_PULLOVER
            && type == PulloverModel.PULLOVER_HYBRID
        ) {

            // changeView(false) leaves cancelPullover alone, so each sub-branch below sets it
            // itself.
            changeView(false)
            if (value.is_parked == true) {
                //靠边
                binding.selectGroup.visibility = View.VISIBLE
                binding.cancelPullover.visibility = View.GONE

                binding.expandTitle.text = getString(R.string.pullover_parked)
                binding.expandContent.text = getString(R.string.pullover_parked_hint)

                countDownTask?.setTag("pullover")?.start()
                pullOverAskDialog?.dismiss()
            } else {
                //靠边中
                binding.selectGroup.visibility = View.GONE
                binding.cancelPullover.text = getString(R.string.cancel_pullover)
                binding.cancelPullover.visibility = View.VISIBLE

                binding.expandTitle.text = getString(R.string.pullover_parking)
                binding.expandContent.text = getString(R.string.pullover_parking_hint)
            }
        } else {
            // Any other state stops the countdown so a stale timer cannot end the trip, then
            // restores the plain title layout.
            countDownTask?.stop()
            binding.sheetTitleGroup.visibility = View.VISIBLE
            binding.dragExpandView.visibility = View.GONE
            binding.selectGroup.visibility = View.GONE
            binding.cancelPullover.visibility = View.GONE
        }

        // A new status closes the loading dialog, even before the delay set in requestLocateCmd
        // has run out.
        loadingDialog.dismissDialog()

        pullOverAskDialog?.dismiss()
    }

    private fun updateBottomTitle(orderRoute: OrderRoute) {
        // A distance under 150 picks the "coming soon" title; 149 gives coming soon, while 150 or
        // a null eta or distance gives "go to destination".
        if (orderRoute.eta?.distance != null && orderRoute.eta!!.distance!! < 150) {
            comeViewModel.titleControl.setNormalText(R.string.come_driving_coming_soon_title)
        } else {
            comeViewModel.titleControl.setNormalText(R.string.come_driving_go_to_destination_title)
        }
    }

    private fun changeView(isMrc: Boolean) {
        // Both branches hide the title group and show the panel; only the MRC branch uses the
        // yellow background and title and hides cancelPullover.
        binding.dragExpandView.updateStatus(true)
        if (isMrc) {
            binding.sheetTitleGroup.visibility = View.GONE
            binding.dragExpandView.setBackgroundResource(R.drawable.rectangle_bg_yellow_gradient_20dp)
            binding.dragExpandView.visibility = View.VISIBLE
            binding.cancelPullover.visibility = View.GONE

            binding.expandTitle.setTextColor(ResUtils.getColor(R.color.yellow_d98f00))
        } else {
            binding.sheetTitleGroup.visibility = View.GONE
            binding.dragExpandView.setBackgroundResource(R.drawable.fragment_bottom_shape_bg)
            binding.dragExpandView.visibility = View.VISIBLE

            binding.expandTitle.setTextColor(ResUtils.getColor(R.color.black_2a2f37))
        }
    }

    /**
     * Both the "mrc" and "pullover" tags lead to ending the ride; the tag is only logged.
     */
    override fun countDownFinish(tag: String?) {
        ALog.i(fragmentName, "countDownFinish:$tag")
        endRide()
    }

    private fun endRide() {
        // Nothing is requested when there is no current order id.
        currentOrderControl.currentDetailOrderInProcess.value?.order_id?.also {
            loadingDialog.show()
            val disposable = currentOrderControl.requestFinishTrip(it)
                .subscribe({
                    loadingDialog.dismissDialog()
                    // Code 10000 counts as success and restores the normal layout; any other code
                    // shows a failure toast and logs the response.
                    if (it.code == 10000) {
                        ALog.i(fragmentName, "mrc resume success")
                        binding.sheetTitleGroup.visibility = View.VISIBLE
                        binding.dragExpandView.visibility = View.GONE
                        binding.selectGroup.visibility = View.GONE
                        binding.cancelPullover.visibility = View.GONE
                    } else {
                        ToastUtils.show(getString(R.string.toast_operate_failed))
                        ALog.e(fragmentName, it.toString())
                    }
                }, {
                    loadingDialog.dismissDialog()
                    ALog.e(fragmentName, it.toString())
                    ToastUtils.show(getString(R.string.toast_operation_failed_network))
                })
            disposable.autoDispose()
        }
    }

    /**
     * Shows the loading dialog for delayTime ms from a coroutine, however the request turns out.
     * On success the dialog stays until that delay ends or dealMrc closes it on the next status;
     * on failure or error it is closed at once.
     */
    fun requestLocateCmd(action: String, delayTime: Long = 1500) {

        lifecycleScope.launch {
            loadingDialog.show()
            delay(delayTime)
            loadingDialog.dismissDialog()
        }

        val disposable = currentOrderControl.requestLocateCmd(action)
            .subscribe({
                if (it.code == 10000) {
                    ALog.i(fragmentName, "$action success")
                } else {
                    loadingDialog.dismissDialog()
                    ToastUtils.show(getString(R.string.toast_operate_failed))
                    ALog.e(fragmentName, it.toString())
                }
            }, {
                loadingDialog.dismissDialog()
                ALog.e(fragmentName, it.toString())
                ToastUtils.show(getString(R.string.toast_operation_failed_network))
            })
        disposable.autoDispose()
    }

    private fun initListener() {
        // A new dialog is built on each click and kept in pullOverAskDialog so dealMrc can dismiss
        // it. Only the positive button sends PULLOVER, with a 15000 ms loading time, and tapping
        // outside does not close it.
        binding.pullOverBtn.setOnDupClickListener {
            pullOverAskDialog = CommonCenterDialog(
                basicContext, basicContext.getString(R.string.comfirm_pullover_tips),
                null, basicContext.getString(R.string.pull_over_now),
                positiveClick = {
                    //点击靠边
                    requestLocateCmd(CurrrentOrderService.PULLOVER, 15000)
                },
                isOutsideCancel = false)

            pullOverAskDialog?.show()
        }

        // Sends ROUTING with the same 15000 ms loading time.
        binding.cancelPullover.setOnDupClickListener {
            //取消靠边
            requestLocateCmd(CurrrentOrderService.ROUTING, 15000)
        }

        // Stops the countdown first so the ride is not ended while resuming. A hybrid pullover
        // resumes with NORMALLY_RESUME and any other type with MRC_RESUME, each with 60 * 1000 ms
        // of loading.
        binding.continueRide.setOnDupClickListener {
            countDownTask?.stop()

            val pulloverType =
                comeViewModel.orderStatusInfo.value?.vehicle_status?.pullover?.type
            if (pulloverType == PulloverModel.PULLOVER_HYBRID) {
                requestLocateCmd(CurrrentOrderService.NORMALLY_RESUME, 60 * 1000)
            } else {
                requestLocateCmd(CurrrentOrderService.MRC_RESUME, 60 * 1000)
            }
        }

        binding.endRide.setOnDupClickListener {
            // Stopping first stops the timer from calling endRide a second time later.
            countDownTask?.stop()
            endRide()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nulling the binding drops the view references; the task is released and nulled so
        // inflateView builds a new one.
        _binding = null
        countDownTask?.release()
        countDownTask = null
    }

}
