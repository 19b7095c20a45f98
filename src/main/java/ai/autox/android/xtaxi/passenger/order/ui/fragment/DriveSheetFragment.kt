/*
 * Shows the ride's bottom sheet from driver acceptance through arrival and trip end, driving its
 * title, buttons and vehicle details from LiveData. Observers on the shared ComeViewModel and on
 * the current-order service switch the sheet between on-way, arrived, billing and finished layouts
 * by order status. They also close the find-car, nearby and horn dialogs once verification starts
 * or billing begins. Button taps either set ViewModel flags or open the find-car dialog, whose
 * light and horn paths lead to the picture page or the horn dialog. On arrival a two-step guide
 * tip points first at the find-car button, then at the unlock button.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment

import ai.autox.android.xtaxi.core.livedata.ValueChangeNotifyObserver
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.setOnDupClickListener
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.api.order.GuideService
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.map.status.StatusCode
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.fragmentation.SupportFragment
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.databinding.BottomComeDriveBinding
import ai.autox.android.xtaxi.passenger.order.ui.dialog.DialogManager
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.ComeViewModel
import ai.autox.android.xtaxi.passenger.order.utils.GuideTipManager
import ai.autox.android.xtaxi.passenger.order.utils.KvUtils
import ai.autox.android.xtaxi.passenger.order.utils.OrderSpUtils
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.CarTypeUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels

import kotlin.LazyThreadSafetyMode

class DriveSheetFragment : BaseFragment() {

    private var _binding: BottomComeDriveBinding? = null
    /**
     * Valid only between inflateView and onDestroyView; reading it outside that window throws on
     * the null backing field.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so the flags set here (verifyCar, showCancelOrderDialog, hornFinish)
     * sit in the same instance any other fragment of that activity gets for ComeViewModel.
     */
    internal val comeViewModel by activityViewModels<ComeViewModel>()

    /**
     * Created on first use, with no locking, so it must only be touched from the main thread.
     */
    private val currentOrderControl: CurrrentOrderService by lazy(LazyThreadSafetyMode.NONE) {
        ServiceManager.getInstance().getService(OrderService::class.java)
            .getCurretOrderControl(basicContext)
    }

    override fun getFragmentName(): String = "DriveSheetFragment"


    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = BottomComeDriveBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The binding is already inflated here, so observers and listeners can use it directly.
     */
    override fun initViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initObserver()
        initListener()
    }

    /**
     * Guide tips anchor on this sheet's views, so they are torn down before the binding is
     * dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        GuideTipManager.instance.onDestroy()
        _binding = null
    }

    private fun initView() {
        setSwipeBackEnable(false)
    }

    private fun initObserver() {
        comeViewModel.apply {
            titleControl.titleLiveData.observe(viewLifecycleOwner) {
                // The LiveData holds a string resource id; a null id clears the title.
                binding.sheetTitle.text = it?.let { id -> getText(id) }
            }
        }
        currentOrderControl.currentDetailOrderInProcess.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            // The plate goes to a view looked up in the whole activity, not in this binding; if
            // the host layout lacks it, the cast yields null and the plate is not shown.
            val part1 = activity?.findViewById<View>(R.id.come_drive_bottom_part_1) as? TextView
            part1?.text = (it.vehicle.plate ?: "")
            binding.apply {
                // Null parts become empty strings, e.g. model "X" with no color gives "X" followed
                // by two spaces.
                driveCarName.text = "${it.vehicle.car_model ?: ""}  ${it.vehicle.car_color ?: ""}"
                // 设置车类型图片
                driveCarImage.setImageResource(CarTypeUtils.getCarImage(it.vehicle.asset_id))
            }
        }
        comeViewModel.orderStatusInfo.observeWithNotifyOnce(viewLifecycleOwner, object :
            ValueChangeNotifyObserver<StatusInfo>() {
            override fun onValueChange(value: StatusInfo?) {
                value?.let { statusInfo ->
                    ALog.i("DriveSheetFragment", "statusInfo:$statusInfo")
                    when (statusInfo.status) {
                        // Driver accepted and on the way: only the long cancel button shows,
                        // unlock is dimmed and disabled, and find-car is hidden with its divider.
                        OrderStatus.ORDER_STATUS_DRIVER_RECEIVE -> {
                            binding.driveBtnGroup.visibility = View.INVISIBLE
                            binding.driveCancelOrderLong.visibility = View.VISIBLE
                            comeViewModel.titleControl.setNormalText(R.string.come_title_on_way)
                            binding.driveUnlockCar.apply {
                                alpha = 0.5f
                                isEnabled = false
                            }
                            binding.driveFindCar.visibility = View.GONE
                            binding.driveFindCarDivider.visibility = View.GONE
                        }

                        // Driver arrived: the button group replaces the long cancel button and
                        // unlock is enabled.
                        OrderStatus.ORDER_STATUS_DRIVER_ARRIVAL -> {
                            binding.apply {
                                driveBtnGroup.visibility = View.VISIBLE
                                driveCancelOrderLong.visibility = View.GONE
                            }
                            comeViewModel.titleControl.setNormalText(R.string.come_has_arrived)
                            binding.driveUnlockCar.apply {
                                alpha = 1.0f
                                isEnabled = true
                            }
                            binding.driveFindCar.apply {
                                visibility = View.VISIBLE
                                binding.driveFindCarDivider.visibility = View.VISIBLE
                                // The observer is kept so the null-binding path removes the
                                // listener from the same instance it was added to.
                                val layoutObserver = viewTreeObserver
                                layoutObserver.addOnGlobalLayoutListener(object :
                                    ViewTreeObserver.OnGlobalLayoutListener {
                                    override fun onGlobalLayout() {
                                        if (_binding == null) {
                                            // The view is gone: drop the listener from the observer it was added to.
                                            if (layoutObserver.isAlive) layoutObserver.removeOnGlobalLayoutListener(this)
                                            return
                                        }
                                        // Runs on a layout pass after find-car becomes visible, so
                                        // the guide tip can measure its anchor view.
                                        comeViewModel.tripTip[R.string.trip_tip_unlock] = 0
                                        // Step 1 wins; step 2 is tried only when step 1 is no
                                        // longer needed, and showGuide checks the need again.
                                        if (ServiceManager.getInstance()
                                                .getService(GuideService::class.java)
                                                .isNeedGuide(1)
                                        ) {
                                            showGuide(1)
                                        } else if (ServiceManager.getInstance()
                                                .getService(GuideService::class.java)
                                                .isNeedGuide(2)
                                        ) {
                                            showGuide(2)
                                        }
                                        // Removed after its first run so the guide shows once per
                                        // delivery of the arrival status; each new delivery adds a
                                        // fresh listener.
                                        _binding?.driveFindCar?.viewTreeObserver?.removeOnGlobalLayoutListener(
                                            this
                                        )
                                    }
                                })
                            }
                        }

                        // Billing has started: all buttons hide and every find-car dialog closes.
                        // hornDialog and arriveNearbyDialog are lazy, so this dismiss call creates
                        // them if they were never shown.
                        OrderStatus.ORDER_STATUS_COST -> {
                            binding.apply {
                                driveBtnGroup.visibility = View.GONE
                                driveCancelOrderLong.visibility = View.GONE
                            }
                            hornDialog.dismissDialog()
                            arriveNearbyDialog.dismissDialog()
                            findCarBottomDialog?.dismissDialog()
                            comeViewModel.tripTip.remove(R.string.trip_tip_unlock)
                            GuideTipManager.instance.dismissGuideTip()

                        }
                        // The title is set through the ViewModel; this branch touches no dialogs.
                        OrderStatus.ORDER_STATUS_TRIP_FINISH, OrderStatus.ORDER_STATUS_PAY_SUCCESS -> {
                            binding.apply {
                                comeViewModel.titleControl.setNormalText(R.string.come_driving_already_finish_title)
                                driveBtnGroup.visibility = View.GONE
                                driveCancelOrderLong.visibility = View.GONE
                            }
                        }
                    }
                    // Checked after the when for every status, so cancellation also drops the
                    // unlock tip and the guide tip.
                    if (OrderStatus.isCancel(statusInfo.status)) {
                        comeViewModel.tripTip.remove(R.string.trip_tip_unlock)
                        GuideTipManager.instance.dismissGuideTip()
                    }

                }
            }
        }, "drivefragment_observe_order_statusInfo")
        // Once the order reports a verify step, the find-car dialogs are closed so they do not sit
        // over the verification flow.
        currentOrderControl.currentVerifyStep().observe(viewLifecycleOwner) {
            if (StatusCode.isVerifyStatus(it)) {
                findCarBottomDialog?.dismissDialog()
                arriveNearbyDialog.dismissDialog()
                hornDialog.dismissDialog()
            }
        }
    }

    private fun initListener() {
        binding.apply {
            driveUnlockCar.setOnDupClickListener {
                // Unlocking only raises a ViewModel flag; the sheet does not start verification
                // itself.
                comeViewModel.verifyCar.value = true
            }
            driveFindCar.setOnDupClickListener {
                showFindCarBottomDialog()
            }
            driveCancelOrder.setOnDupClickListener {
                // Both cancel buttons raise the same flag; which one is visible depends on the
                // order status.
                comeViewModel.showCancelOrderDialog.value = true
            }
            driveCancelOrderLong.setOnDupClickListener {
                comeViewModel.showCancelOrderDialog.value = true
            }
        }
    }

    /**
     * 触发解锁，跳转到拍照页面
     */
    internal fun toPictureFragment() {
        // The find-car dialog is closed first; if the parent is not a SupportFragment, the dialog
        // still closes but no page opens.
        findCarBottomDialog?.dismissDialog()
        (parentFragment as? SupportFragment)?.start(
            PictureFragment.newInstance(
                findCarEndAction
            )
        )
    }


    /**
     * This runs when a find-car flow ends. showGuide skips step 2 unless the guide service still
     * needs it. The picture page runs it from its onDestroyView, also when the screen goes away
     * after this sheet, which then shows nothing.
     */
    private val findCarEndAction: () -> Unit = {
        if (_binding != null) showGuide(2)
    }

    //查找车辆BottomSheetDialog
    private var findCarBottomDialog: CustomDialogFragment? = null
    /**
     * Builds a new dialog on each tap and overwrites the field, so later dismiss calls reach only
     * the latest one.
     */
    private fun showFindCarBottomDialog() {

        findCarBottomDialog = DialogManager.newFindCarDialog(
            basicContext,
            enableLight = hornEnable(),
            lightEvent = {
                if (!OrderSpUtils.getFindCarTipValue()) {
                    arriveNearbyDialog.show()
                    OrderSpUtils.setFindCarTipValue(true)
                } else {
                    toPictureFragment()
                }
            },
            hornEvent = {
                findCarBottomDialog?.dismissDialog()
                hornDialog.show()
            },
            endAction = findCarEndAction
        ).also {
            it.show()
        }
    }

    /**
     * Light is allowed unless this vehicle's stored horn count is exactly 1. E.g. an empty map or
     * a count of 2 gives true; a count of 1 gives false. With no current order the key is "".
     */
    private fun hornEnable(): Boolean {
        val hashMap = KvUtils.carHornCount.hashMap
        if (hashMap.isEmpty()) {
            return true
        } else {
            val number = hashMap[currentOrderControl.currentDetailOrderInProcess.value
                ?.vehicle?.id ?: ""]
            return number != 1
        }
    }

    /**
     * Built once per fragment and reused; its confirm action opens the picture page.
     */
    private val arriveNearbyDialog: CustomDialogFragment by lazy(LazyThreadSafetyMode.NONE) {
        DialogManager.newDialogArriveNearby(basicContext) {
            //触发解锁，跳转到拍照页面
            toPictureFragment()
        }
    }


    /**
     * Completing the horn step only raises hornFinish; closing the dialog runs findCarEndAction
     * like the other find-car flows.
     */
    private val hornDialog: CustomDialogFragment by lazy(LazyThreadSafetyMode.NONE) {
        DialogManager.newHornDialog(basicContext, endAction = findCarEndAction) {
            //通知鸣笛完成
            comeViewModel.hornFinish.value = true
        }
    }

    /**
     * Needs an attached activity and a live binding; steps other than 1 and 2 do nothing.
     */
    internal fun showGuide(step: Int) {
        if (!ServiceManager.getInstance().getService(GuideService::class.java)
                .isNeedGuide(step)
        ) {
            return
        }
        when (step) {
            1 -> {
                // Step 1 points at find-car; tapping the tip opens the find-car dialog, and the
                // tip's end action tries step 2.
                GuideTipManager.instance.showGuideStep(requireActivity().window.decorView,
                    1,
                    binding.driveFindCar,
                    object : GuideTipManager.ClickCallback {
                        override fun click() {
                            binding.driveFindCar.performClick()
                        }
                    }, findCarEndAction)
            }
            2 -> {
                // Step 2 points at unlock; tapping the tip performs the unlock click, which raises
                // verifyCar. No end action follows.
                GuideTipManager.instance.showGuideStep(requireActivity().window.decorView,
                    2,
                    binding.driveUnlockCar,
                    object : GuideTipManager.ClickCallback {
                        override fun click() {
                            binding.driveUnlockCar.performClick()
                        }
                    })
            }
        }
    }
}
