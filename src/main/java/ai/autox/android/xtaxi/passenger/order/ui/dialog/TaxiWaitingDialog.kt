/*
 * Shows a waiting screen in a dialog that is 85% of the screen height, with a four-stage image
 * animation that loops. After the view is built, initView records the root layout's height once.
 * It then posts a 300 ms slide of the car image from that height up to its laid-out position, and
 * stage 1 starts when the slide ends. Each stage starts one view animation per image; when a
 * chosen last animation of a stage ends, the next stage starts, and stage 4 leads back to stage 1.
 * The isStop flag, set on dismiss or detach, breaks this chain, and the cached animations are
 * dropped so they are reloaded when used again.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.dialog.BasicDialog
import ai.autox.android.xtaxi.core.utils.StatusBarUtils
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.utils.WatermarkUtils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 等车界面 动画在这里加载
 */
class TaxiWaitingDialog(context: Context) : BasicDialog(context) {
    /**
     * Measured height of car_check_root in pixels, used as the car slide's start offset; it stays
     * 0 until the first global layout pass.
     */
    private var height: Float = 0f
    /**
     * Lazily loaded animations, one per anim resource, reused across loops; stopAnimation cancels
     * them and sets them back to null.
     */
    private var animPart1_1: Animation? = null
    private var animPart1_2: Animation? = null
    private var animPart1_3: Animation? = null
    private var animPart1_4: Animation? = null
    private var animPart1_5: Animation? = null
    private var animPart1_6: Animation? = null
    private var animPart1_7: Animation? = null
    private var animPart1_8: Animation? = null
    private var animPart2Up: Animation? = null
    private var animPart2Down: Animation? = null
    private var animPart3Left: Animation? = null
    private var animPart3LeftCircle: Animation? = null
    private var animPart3Up: Animation? = null
    private var animPart3Right: Animation? = null
    private var animPart3RightCircle: Animation? = null
    private var animPart3Down: Animation? = null
    private var animPart4Left: Animation? = null
    private var animPart4Up: Animation? = null
    private var animPart4Right: Animation? = null
    private var animPart4Down: Animation? = null
    /**
     * The running car slide-in animator, kept so a repeated start or stopAnimation can cancel it.
     */
    private var carAnim: ObjectAnimator? = null
    /**
     * Checked in every end callback before it starts the next step, so once set, no new stage or
     * slide-in follow-up begins.
     */
    private var isStop = false

    /**
     * The root is given a fixed height of 85% of the display height, e.g. 2000 px becomes 1700 px,
     * truncated by toInt.
     */
    override fun onCreateView(container: FrameLayout): View {
        val root =
            LayoutInflater.from(context).inflate(R.layout.dialog_taxi_waiting, container, false)
        val displayMetrics = getContext().resources.displayMetrics
        root.layoutParams.height = (displayMetrics.heightPixels * 0.85).toInt()
        return root
    }

    /**
     * Order matters: the layout listener must be registered before loadAnimation posts its work,
     * so that height has a chance to be set before the slide reads it.
     */
    override fun initView() {
        super.initView()
        initData()
        loadAnimation()
        WatermarkUtils.addWatermark(containerView.findViewById<View>(R.id.car_check_root) as? ViewGroup)
    }

    /**
     * Reads the root height on the first layout pass and then unregisters, so later layout passes
     * never overwrite height.
     */
    private fun initData() {
        findViewById<ConstraintLayout>(R.id.car_check_root).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    height = findViewById<ConstraintLayout>(R.id.car_check_root).height.toFloat()
                    findViewById<ConstraintLayout>(R.id.car_check_root).viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                }
            })
    }

    /**
     * Shows the view and plays the cached animation for resId, loading it on first use; a null
     * view or id does nothing, and an id not in the list leaves the view visible with nothing
     * played.
     */
    private fun startAnim(view: View?, resId: Int?) {
        view ?: return
        resId ?: return
        view.visibility = View.VISIBLE
        // Each branch loads the resource only while its field is null, so after stopAnimation
        // clears the fields the next loop gets fresh Animation objects.
        val anim: Animation? = when (resId) {
            R.anim.check_page_part1_1 -> {
                if (animPart1_1 == null) {
                    animPart1_1 = AnimationUtils.loadAnimation(context, resId)
                }
                animPart1_1
            }

            R.anim.check_page_part1_2 -> {
                if (animPart1_2 == null) {
                    animPart1_2 = AnimationUtils.loadAnimation(context, resId)
                }
                animPart1_2
            }

            R.anim.check_page_part1_3 -> {
                if (animPart1_3 == null) {
                    animPart1_3 = AnimationUtils.loadAnimation(context, resId)
                }
                animPart1_3
            }

            R.anim.check_page_part1_4 -> {
                if (animPart1_4 == null) {
                    animPart1_4 = AnimationUtils.loadAnimation(context, resId)
                }
                animPart1_4
            }

            R.anim.check_page_part1_5 -> {
                if (animPart1_5 == null) {
                    animPart1_5 = AnimationUtils.loadAnimation(context, resId)
                }
                animPart1_5
            }

            R.anim.check_page_part1_6 -> {
                if (animPart1_6 == null) {
                    animPart1_6 = AnimationUtils.loadAnimation(context, resId)
                }
                animPart1_6
            }

            R.anim.check_page_part1_7 -> {
                if (animPart1_7 == null) {
                    animPart1_7 = AnimationUtils.loadAnimation(context, resId)
                }
                animPart1_7
            }

            R.anim.check_page_part1_8 -> {
                if (animPart1_8 == null) {
                    animPart1_8 = AnimationUtils.loadAnimation(context, resId)
                }
                animPart1_8
            }

            R.anim.check_page_part2_up -> {
                if (animPart2Up == null) {
                    animPart2Up = AnimationUtils.loadAnimation(context, resId)
                }
                animPart2Up
            }

            R.anim.check_page_part2_down -> {
                if (animPart2Down == null) {
                    animPart2Down = AnimationUtils.loadAnimation(context, resId)
                }
                animPart2Down
            }

            R.anim.check_page_part3_left -> {
                if (animPart3Left == null) {
                    animPart3Left = AnimationUtils.loadAnimation(context, resId)
                }
                animPart3Left
            }

            R.anim.check_page_part3_left_circle -> {
                if (animPart3LeftCircle == null) {
                    animPart3LeftCircle = AnimationUtils.loadAnimation(context, resId)
                }
                animPart3LeftCircle
            }

            R.anim.check_page_part3_up -> {
                if (animPart3Up == null) {
                    animPart3Up = AnimationUtils.loadAnimation(context, resId)
                }
                animPart3Up
            }

            R.anim.check_page_part3_right -> {
                if (animPart3Right == null) {
                    animPart3Right = AnimationUtils.loadAnimation(context, resId)
                }
                animPart3Right
            }

            R.anim.check_page_part3_right_circle -> {
                if (animPart3RightCircle == null) {
                    animPart3RightCircle = AnimationUtils.loadAnimation(context, resId)
                }
                animPart3RightCircle
            }

            R.anim.check_page_part3_down -> {
                if (animPart3Down == null) {
                    animPart3Down = AnimationUtils.loadAnimation(context, resId)
                }
                animPart3Down
            }

            R.anim.check_page_part4_left -> {
                if (animPart4Left == null) {
                    animPart4Left = AnimationUtils.loadAnimation(context, resId)
                }
                animPart4Left
            }

            R.anim.check_page_part4_up -> {
                if (animPart4Up == null) {
                    animPart4Up = AnimationUtils.loadAnimation(context, resId)
                }
                animPart4Up
            }

            R.anim.check_page_part4_right -> {
                if (animPart4Right == null) {
                    animPart4Right = AnimationUtils.loadAnimation(context, resId)
                }
                animPart4Right
            }

            R.anim.check_page_part4_down -> {
                if (animPart4Down == null) {
                    animPart4Down = AnimationUtils.loadAnimation(context, resId)
                }
                animPart4Down
            }

            else -> null
        }
        // Setting the listener replaces any earlier one on the same cached Animation, so each
        // animation always has exactly one listener bound to the view passed in this call.
        anim?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Each image is hidden when its own animation ends, so only images of the running
                // stage stay on screen.
                view.visibility = View.INVISIBLE
                if (isStop) {
                    return
                }
                // Only one animation per stage moves to the next stage; the others just hide their
                // view, so the next stage starts when that one ends, whether or not its siblings
                // have finished.
                when (resId) {
                    R.anim.check_page_part1_8 -> {
                        startPart2()
                    }

                    R.anim.check_page_part2_down -> {
                        startPart3()
                    }

                    R.anim.check_page_part3_down -> {
                        startPart4()
                    }

                    // The end of stage 4 starts stage 1 again, making the sequence an endless loop
                    // until isStop is set.
                    R.anim.check_page_part4_down -> {
                        startPart1()
                    }
                }

            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        anim?.let { view.startAnimation(it) }
    }

    /**
     * Posting to the root defers the work until the view is attached and its pending layout can
     * run, which gives initData's listener a chance to fill height.
     */
    private fun loadAnimation() {
        findViewById<ConstraintLayout>(R.id.car_check_root)?.post {
            // Clears any earlier stop, so this is the only shown path that re-enables the stage
            // chain.
            isStop = false
            findViewById<AppCompatImageView>(R.id.check_car).visibility = View.VISIBLE
            // Cancels a previous slide so that two animators never drive the car's translationY at
            // once.
            carAnim?.cancel()
            // Moves the car from height pixels below its laid-out spot to 0; if height is still 0
            // here, the animator runs from 0 to 0 and the car does not visibly move.
            val animator =
                ObjectAnimator.ofFloat(findViewById<AppCompatImageView>(R.id.check_car), "translationY", height, 0f)
            animator.duration = 300
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                    super.onAnimationEnd(animation, isReverse)
                    if (isStop) {
                        return
                    }
                    // The stage loop begins only after the car has arrived, and only if the dialog
                    // was not stopped during the 300 ms slide.
                    startPart1()
                }
            })
            animator.start()
            carAnim = animator
        }
    }

    /**
     * Starts all eight stage 1 images at once; part1_8 is the one whose end starts stage 2.
     */
    fun startPart1() {
        startAnim(findViewById<AppCompatImageView>(R.id.part1_1), R.anim.check_page_part1_1)
        startAnim(findViewById<AppCompatImageView>(R.id.part1_2), R.anim.check_page_part1_2)
        startAnim(findViewById<AppCompatImageView>(R.id.part1_3), R.anim.check_page_part1_3)
        startAnim(findViewById<AppCompatImageView>(R.id.part1_4), R.anim.check_page_part1_4)
        startAnim(findViewById<AppCompatImageView>(R.id.part1_5), R.anim.check_page_part1_5)
        startAnim(findViewById<AppCompatImageView>(R.id.part1_6), R.anim.check_page_part1_6)
        startAnim(findViewById<AppCompatImageView>(R.id.part1_7), R.anim.check_page_part1_7)
        startAnim(findViewById<AppCompatImageView>(R.id.part1_8), R.anim.check_page_part1_8)
    }

    fun startPart2() {
        startAnim(findViewById<AppCompatImageView>(R.id.part2_up), R.anim.check_page_part2_up)
        startAnim(findViewById<AppCompatImageView>(R.id.part2_down), R.anim.check_page_part2_down)
    }

    fun startPart3() {
        startAnim(findViewById<AppCompatImageView>(R.id.part3_left), R.anim.check_page_part3_left)
        startAnim(findViewById<AppCompatImageView>(R.id.part3_left_circle), R.anim.check_page_part3_left_circle)
        startAnim(findViewById<AppCompatImageView>(R.id.part3_up), R.anim.check_page_part3_up)
        startAnim(findViewById<AppCompatImageView>(R.id.part3_right), R.anim.check_page_part3_right)
        startAnim(findViewById<AppCompatImageView>(R.id.part3_right_circle), R.anim.check_page_part3_right_circle)
        startAnim(findViewById<AppCompatImageView>(R.id.part3_down), R.anim.check_page_part3_down)
    }

    fun startPart4() {
        startAnim(findViewById<AppCompatImageView>(R.id.part4_left), R.anim.check_page_part4_left)
        startAnim(findViewById<AppCompatImageView>(R.id.part4_up), R.anim.check_page_part4_up)
        startAnim(findViewById<AppCompatImageView>(R.id.part4_right), R.anim.check_page_part4_right)
        startAnim(findViewById<AppCompatImageView>(R.id.part4_down), R.anim.check_page_part4_down)
    }

    /**
     * Safe to call more than once: all calls are null-safe, and isStop stays true until
     * loadAnimation runs again.
     */
    private fun stopAnimation() {
        isStop = true
        // Cancelling the slide may still run its end callback, which then returns early because
        // isStop is already true.
        carAnim?.cancel()
        carAnim = null
        // Clearing each field after cancel makes startAnim reload the resource on its next use.
        animPart1_1?.cancel()
        animPart1_1 = null
        animPart1_2?.cancel()
        animPart1_2 = null
        animPart1_3?.cancel()
        animPart1_3 = null
        animPart1_4?.cancel()
        animPart1_4 = null
        animPart1_5?.cancel()
        animPart1_5 = null
        animPart1_6?.cancel()
        animPart1_6 = null
        animPart1_7?.cancel()
        animPart1_7 = null
        animPart1_8?.cancel()
        animPart1_8 = null
        animPart2Up?.cancel()
        animPart2Up = null
        animPart2Down?.cancel()
        animPart2Down = null
        animPart3Left?.cancel()
        animPart3Left = null
        animPart3LeftCircle?.cancel()
        animPart3LeftCircle = null
        animPart3Up?.cancel()
        animPart3Up = null
        animPart3Right?.cancel()
        animPart3Right = null
        animPart3RightCircle?.cancel()
        animPart3RightCircle = null
        animPart3Down?.cancel()
        animPart3Down = null
        animPart4Left?.cancel()
        animPart4Left = null
        animPart4Up?.cancel()
        animPart4Up = null
        animPart4Right?.cancel()
        animPart4Right = null
        animPart4Down?.cancel()
        animPart4Down = null
    }

    /**
     * Stops the animation chain before the dialog goes away, so no stage starts on a dismissed
     * dialog.
     */
    override fun dismiss() {
        stopAnimation()
        super.dismiss()
    }

    /**
     * Also stops here, since the window can be detached without dismiss being called.
     */
    override fun onDetachedFromWindow() {
        stopAnimation()
        super.onDetachedFromWindow()
    }

    /**
     * Makes the status bar immersive and transparent on this dialog's window; if there is no
     * window, nothing is done.
     */
    override fun initFeature() {
        window?.let {
            StatusBarUtils.setImmersiveStatusBar(
                it,
                Color.TRANSPARENT
            )
        }
    }
}
