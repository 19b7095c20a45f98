/*
 * Shows a dialog anchored to the bottom that back presses and outside taps cannot close, offering
 * find-nearest, get-off-here and modify choices. Find-nearest is also the default: a countdown of
 * 20 steps, 1000 ms apart on the global handler, relabels that button on each tick and, when it
 * finishes, runs findNearestClick and dismisses. Choosing modify stops the countdown without
 * closing, and continueCountDown starts it again unless it is running or finished. Dismissal and
 * detachment both release the task, and detachment also nulls it.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.utils.CountDownTask
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.setOnDupClickListener
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.databinding.DialogParkingPromptBinding
import ai.autox.android.xtaxi.passenger.ui.view.CommonDialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

class ParkingPromptDialog(
    private val ctx: Context,
    private val findNearestClick: () -> Unit,
    private val getOffHereClick: () -> Unit,
    private val modifyClick: () -> Unit
) : CommonDialog(ctx), CountDownTask.Callback {
    /**
     * Created along with the dialog but started only in initView, with this dialog receiving its
     * callbacks.
     */
    private var countDownTask: CountDownTask? = CountDownTask(
        20,
        1000L,
        ResContext.globalHandler
    ).setCallback(this)
    private lateinit var binding: DialogParkingPromptBinding

    override fun onCreateView(container: FrameLayout): View {
        return DialogParkingPromptBinding.bind(
            LayoutInflater.from(ctx)
                .inflate(R.layout.dialog_parking_prompt, container, false)
        ).apply { binding = this }.root
    }

    override fun initFeature() {
        super.initFeature()
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Moves the content view to the bottom of its FrameLayout container.
        val params = childView?.layoutParams as? FrameLayout.LayoutParams
        params?.gravity = Gravity.BOTTOM
        childView?.layoutParams = params
    }

    override fun initView() {
        super.initView()
        if (::binding.isInitialized.not()) return
        // Starts only after the binding check, because each tick writes to binding.findNearest.
        countDownTask?.start()

        // A tap runs findNearestClick at once and closes the dialog. countDownFinish does the same when time runs out.
        binding.findNearest.setOnDupClickListener {
            findNearestClick()
            this.dismiss()
        }

        binding.getOffHere.setOnDupClickListener {
            getOffHereClick()
            this.dismiss()
        }

        // Unlike the other two choices, this keeps the dialog open, with the countdown stopped
        // until continueCountDown starts it again.
        binding.tvModifyEnd.setOnDupClickListener {
            countDownTask?.stop()
            modifyClick()
        }
    }

    override fun countDownStart(tag: String) {
    }

    /**
     * sec goes into the nearest_parking_space format, so the button shows the seconds left.
     */
    override fun countDown(sec: Int, tag: String) {
        binding.findNearest.setText(
            String.format(ctx.getString(R.string.nearest_parking_space), sec))
    }

    /**
     * Running out of time acts the same as tapping findNearest.
     */
    override fun countDownFinish(tag: String) {
        findNearestClick()
        this.dismiss()
    }

    fun continueCountDown() {
        when {
            // The empty branches do nothing when the task is null, running or finished, so start
            // is called again only for a stopped, unfinished task.
            countDownTask == null || countDownTask?.isDoing() == true -> {}
            countDownTask?.isFinish() == true -> {}
            else -> {
                countDownTask?.start()
            }
        }
    }

    override fun dismiss() {
        // Release comes before super.dismiss on every closing path, including taps and countdown
        // expiry.
        countDownTask?.release()
        super.dismiss()
    }

    override fun onDetachedFromWindow() {
        countDownTask?.release()
        // After nulling, continueCountDown and the stop call in the modify listener do nothing.
        countDownTask = null
        super.onDetachedFromWindow()
    }


}
