/*
 * Shows the bottom sheet a passenger sees while waiting for a car. A car image slides back and
 * forth across the screen with spinning wheels, and a dispatch-timeout dialog opens or closes as
 * order state changes. The view lives in a nullable binding from inflateView until onDestroyView,
 * so animation callbacks check it before touching views. initViewCreated sets up the view, then
 * the animation, the click listener and the observers, in that order. The car animation pauses
 * when the fragment is hidden or paused and resumes when it is shown or resumed.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment

import ai.autox.android.xtaxi.core.livedata.IntValueChangeNotifyObserver
import ai.autox.android.xtaxi.core.livedata.ValueChangeNotifyObserver
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.core.utils.setOnDupClickListener
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.databinding.BottomComeWaitBinding
import ai.autox.android.xtaxi.passenger.order.ui.dialog.DialogManager
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.ComeViewModel
import ai.autox.android.xtaxi.passenger.utils.ToastUtils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels

class WaitingSheetFragment : BaseFragment() {
    private var _binding: BottomComeWaitBinding? = null
    /**
     * Throws if read before inflateView or after onDestroyView has cleared _binding.
     */
    private val binding get() = checkNotNull(_binding)

    private var objectAnimator: ObjectAnimator? = null
    private var rotateAnimation: RotateAnimation? = null

    private val comeViewModel by activityViewModels<ComeViewModel>()
    /**
     * Resolved once on first access and then reused. NONE means the lazy is not synchronized.
     */
    private val currentOrderControl by lazy(LazyThreadSafetyMode.NONE) {
        ServiceManager.getInstance().getService(OrderService::class.java)
            .getCurretOrderControl(basicContext)
    }

    /**
     * Built once and reused. Confirming the dialog cancels the current order through
     * currentOrderControl.
     */
    private val dispatchTimeoutDialog by lazy(LazyThreadSafetyMode.NONE) {
        DialogManager.newDialogDispatchTimeout(basicContext) { currentOrderControl.cancelOrder() }
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = BottomComeWaitBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initAnimation()
        initListener()
        initObserver()
    }

    private fun initView() {
        setSwipeBackEnable(false)
    }

    override fun getFragmentName(): String = "WaitingSheetFragment"

    private fun initObserver() {
        ServiceManager.getInstance().getService(OrderService::class.java).currentOrderStatusInfo()
            .observeWithNotifyOnce(viewLifecycleOwner,
                object : ValueChangeNotifyObserver<StatusInfo>() {
                    override fun onValueChange(it: StatusInfo?) {
                        // Only ORDER_STATUS_NO_RES closes the timeout dialog. A null status or any
                        // other status leaves the dialog as it is.
                        it?.status?.let { s ->
                            if (s == OrderStatus.ORDER_STATUS_NO_RES) {
                                dispatchTimeoutDialog.dismissDialog()
                            }
                        }
                    }

                }, "waitfragment_observe_orderstatus")
        currentOrderControl.dispatchTimeoutStatus.observeWithNotifyOnce(viewLifecycleOwner,
            object : IntValueChangeNotifyObserver() {
                override fun onValueChange(value: Int?) {
                    // A value of null or 0 closes the dialog. A value of 1 or 2 shows it only if
                    // it is not already showing, so repeated values do not reopen it. A value of 3
                    // or more, or a negative value, changes nothing.
                    if (value == null || value == 0) {
                        dispatchTimeoutDialog.dismissDialog()
                    } else if (value > 0 && value < 3 && !dispatchTimeoutDialog.isShowing()) {
                        ToastUtils.dShow("dispatchTimeoutDialog:${value}")
                        dispatchTimeoutDialog.show()
                    }
                }
            }, "waitfragment_dispatch_timeout_status")
    }

    private fun initListener() {
        binding.cancelWaiting.setOnDupClickListener {
            // Does not cancel anything here. It only asks the shared ComeViewModel to show its
            // cancel-order dialog.
            comeViewModel.showCancelOrderDialog.value = true
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            objectAnimator?.pause()
        } else {
            // Being un-hidden resumes the animation only if the fragment is also added and its
            // view is visible.
            if (isVisible) {
                objectAnimator?.resume()
            }
        }

    }

    private fun initAnimation() {
        // Posting waits for layout, so rlWaitCar has a measured width. Read earlier, the width
        // would be 0 and the car would start at x = 0 instead of off screen.
        binding.rlWaitCar.post {
            // Stops any earlier running animator before a new one replaces it.
            cancelObjectAnimation()
            // Returns if the view was destroyed before the posted block ran.
            val carImageWidth = _binding?.rlWaitCar?.width?.toFloat() ?: return@post
            // Slides the car from fully past the left edge (-width) to the screen width, then back
            // again. For example, with a width of 200 and a screen of 1080, it runs from -200 to
            // 1080 over 4 s, then back over another 4 s, forever.
            objectAnimator = ObjectAnimator.ofFloat(_binding?.rlWaitCar, "translationX",
                -carImageWidth, ResUtils.getScreenWidth(ResContext.appContext).toFloat()).apply {
                duration = ANIMATION_DURATION
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            }
            objectAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    setDriveRight()
                }

                // In REVERSE mode, each repeat flips the direction. If x > 0, the car is at the
                // right end and about to return, so it faces left; otherwise it is at the left end
                // and faces right.
                override fun onAnimationRepeat(animation: Animator) {
                    super.onAnimationRepeat(animation)
                    if (_binding == null) return
                    val x = _binding?.rlWaitCar?.x ?: return
                    if (x > 0) {
                        setDriveLeft()
                    } else {
                        setDriveRight()
                    }
                }
            })
            objectAnimator?.start()
        }
    }

    /**
     * Faces the car right: shows the plain wheel views, hides the "1" pair, and spins the wheels
     * from 0 to 480 degrees about their centers during one pass.
     */
    private fun setDriveRight() {
        if (_binding == null) return
        binding.waitCarWheelsLeft1.setVisibility(View.GONE)
        binding.waitCarWheelsRight1.setVisibility(View.GONE)
        binding.waitCarWheelsLeft.setVisibility(View.VISIBLE)
        binding.waitCarWheelsRight.setVisibility(View.VISIBLE)
        binding.waitAnimationCar.setImageResource(R.mipmap.ic_car_right)

        binding.waitCarWheelsLeft.translationX = 0F
        binding.waitCarWheelsRight.translationX = 0F
        // Cancels the earlier rotation. One RotateAnimation instance is shared by both wheels so
        // they turn in step.
        rotateAnimation?.cancel()
        rotateAnimation = RotateAnimation(0f, 480f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f).apply { duration = ANIMATION_DURATION }

        binding.waitCarWheelsLeft.animation = rotateAnimation
        binding.waitCarWheelsLeft.startAnimation(rotateAnimation)
        binding.waitCarWheelsRight.animation = rotateAnimation
        binding.waitCarWheelsRight.startAnimation(rotateAnimation)
    }

    /**
     * Mirrors setDriveRight. It switches to the "1" wheel views and the left-facing image and
     * rotates from 480 back to 0 degrees.
     */
    private fun setDriveLeft() {
        if (_binding == null) return
        binding.waitCarWheelsLeft1.setVisibility(View.VISIBLE)
        binding.waitCarWheelsRight1.setVisibility(View.VISIBLE)
        binding.waitCarWheelsLeft.setVisibility(View.GONE)
        binding.waitCarWheelsRight.setVisibility(View.GONE)
        binding.waitAnimationCar.setImageResource(R.mipmap.ic_car_left)

        rotateAnimation?.cancel()
        rotateAnimation = RotateAnimation(480f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f).apply { duration = ANIMATION_DURATION }
        binding.waitCarWheelsLeft1.animation = rotateAnimation
        binding.waitCarWheelsLeft1.startAnimation(rotateAnimation)
        binding.waitCarWheelsRight1.animation = rotateAnimation
        binding.waitCarWheelsRight1.startAnimation(rotateAnimation)
    }

    override fun onResume() {
        super.onResume()
        objectAnimator?.resume()
    }

    override fun onPause() {
        super.onPause()
        objectAnimator?.pause()
    }

    override fun onDestroyView() {
        // Closes the timeout dialog, stops both animations, and then nulls the binding. Any late
        // animator callback then finds _binding null and returns.
        dispatchTimeoutDialog.dismissDialog()
        super.onDestroyView()
        cancelObjectAnimation()
        rotateAnimation?.cancel()
        rotateAnimation = null
        _binding = null
    }

    private fun cancelObjectAnimation() {
        if (objectAnimator?.isRunning == true) objectAnimator?.cancel()
    }

    companion object {
        /**
         * Length in milliseconds of one car pass across the screen, and of one wheel rotation.
         */
        const val ANIMATION_DURATION = 4000L
    }

}
