/*
 * Wraps an inflated heading label that switches between two facing directions, outward and inward.
 * Tapping the label flips `isFaceOut` through `updateDirection`, which restyles the text and arrow
 * icon and then reports the direction code to `callback`. The caller places the label with
 * `attachView` and calls `onDestroy` to drop the callback.
 */
package ai.autox.android.xtaxi.passenger.order.control.uicontrol

import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.databinding.LayoutWidgetHeadingBinding
import ai.autox.android.xtaxi.passenger.utils.ALog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

private const val TAG = "HeadingSwitchControl"

class HeadingSwitchControl(private val ctx: Context, var callback: ((Int) -> Unit)? = null) {
    private val binding = LayoutWidgetHeadingBinding.inflate(LayoutInflater.from(ctx))

    /**
     * Setting this directly changes neither the label nor the callback; only `updateDirection`
     * restyles and notifies, and the label text is not set until it is first called.
     */
    var isFaceOut = true

    init {
        binding.tvHeading.setOnClickListener {
            updateDirection(!isFaceOut)
        }
    }

    /**
     * Maps the flag to the code sent to `callback`: facing out gives 1, facing in gives 2.
     */
    fun getDirectionValue() = if (isFaceOut) { 1 } else { 2 }

    fun updateDirection(isFaceOut: Boolean) {
        ALog.i(TAG, "isFaceOut:$isFaceOut")
        this.isFaceOut = isFaceOut
        if (isFaceOut) {
            binding.tvHeading.text = ctx.getText(R.string.heading_out)
            binding.tvHeading.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_double_arrow_up, 0, 0, 0)
        } else {
            binding.tvHeading.text = ctx.getText(R.string.heading_in)
            binding.tvHeading.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_double_arrow_down, 0, 0, 0)
        }
        // Fires on every call, including programmatic calls and calls that pass the current
        // direction, so listeners may get the same value twice.
        callback?.invoke(getDirectionValue())
    }

    fun attachView(viewGroup: ViewGroup?) {
        // A null parent is logged and ignored, leaving the label unattached.
        if (viewGroup == null) {
            ALog.e(TAG, "attachView null")
            return
        }
        viewGroup.addView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setVisibility(visible: Int) {
        binding.root.visibility = visible
    }

    fun isVisible(): Boolean = binding.root.visibility == View.VISIBLE

    /**
     * Only the callback is released; the label stays in its parent, and later taps still restyle
     * it without notifying anyone.
     */
    fun onDestroy() {
        callback = null
    }
}
