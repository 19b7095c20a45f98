/*
 * Supplies the content callback for a dialog fragment, turning a horn button into a press-and-hold
 * control. The fragment passes itself and its binding to invoke. For a DialogCenterStyle2Binding,
 * a touch listener starts a two-second countdown on press and cancels it on release or cancel. The
 * button's tag records whether the press is still held, and the local job holds the running timer,
 * both shared by the listener and the timer callback.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.passenger.BaseAppCompatActivity
import ai.autox.android.xtaxi.passenger.order.databinding.DialogCenterStyle2Binding
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import ai.autox.android.xtaxi.passenger.utils.VibrateUtils
import ai.autox.android.xtaxi.passenger.utils.ext.startCountDownTimer

import android.content.Context
import android.view.MotionEvent

import androidx.viewbinding.ViewBinding

import kotlinx.coroutines.Job

/**
 * Implementing the function type lets an instance be passed wherever a (CustomDialogFragment,
 * ViewBinding) -> Unit is expected.
 */
class NewHornDialogLambda(
    private val ctx: Context,
    private val longTapAction: ()->Unit,
    private val backAction: ()->Unit
) : (CustomDialogFragment, ViewBinding) -> Unit {
    override fun invoke(dialogFragment: CustomDialogFragment, viewBinding: ViewBinding) {

        // Local to this invoke call and captured by the listener, so each bound view tracks its
        // own timer.
        var job: Job? = null

        (viewBinding as? DialogCenterStyle2Binding)?.also {
            it.hornBtn.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Cancelling any earlier timer keeps repeated presses from stacking
                        // countdowns.
                        job?.cancel()
                        // The timer callback checks this tag again, so expiry after a release does
                        // nothing.
                        it.hornBtn.tag = true
                        it.hornBtn.alpha = 0.5f
                        // When ctx is not a BaseAppCompatActivity, activity is null, no timer
                        // starts and holding the button has no effect.
                        val activity = ctx as? BaseAppCompatActivity
                        // A press held for two seconds triggers the long-tap action
                        job = activity?.startCountDownTimer(2) {
                            if (it.hornBtn.tag == true) {
                                // The order on expiry is dismiss, vibrate, longTapAction, then
                                // backAction.
                                dialogFragment.dismissDialog()
                                VibrateUtils.vibrate(activity, 500)
                                longTapAction()
                                backAction()
                            }
                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        job?.cancel()
                        job = null
                        it.hornBtn.tag = false
                        it.hornBtn.alpha = 1f
                    }
                }
                // Every event is consumed, so the button's own click handling never runs.
                true
            }
        }
    }
}
