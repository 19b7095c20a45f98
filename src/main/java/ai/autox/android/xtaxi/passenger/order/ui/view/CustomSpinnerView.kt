/*
 * Extends the spinner to report when its dropdown opens and closes. A click marks the spinner as
 * open and notifies the listener. When the window later regains focus after the dropdown goes
 * away, the listener is told the spinner closed.
 */
package ai.autox.android.xtaxi.passenger.order.ui.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSpinner

class CustomSpinnerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatSpinner(context, attrs, defStyleAttr) {
    /**
     * Set by a click and cleared by the closed event, so each open produces at most one close
     * notification.
     */
    private var openInitiated = false
    private var listener: OnSpinnerEventsListener? = null

    override fun performClick(): Boolean {
        // register that the Spinner was opened so we have a status
        // indicator for when the container holding this Spinner lose/gains focus
        openInitiated = true
        listener?.onSpinnerOpened()
        return super.performClick()
    }


    fun setSpinnerEventsListener(
        onSpinnerEventsListener: OnSpinnerEventsListener
    ) {
        listener = onSpinnerEventsListener
    }

    private fun performClosedEvent() {
        openInitiated = false
        listener?.onSpinnerClosed()
    }

    private fun hasBeenOpened(): Boolean {
        return openInitiated
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // A focus gain without a prior click is ignored.
        if (hasBeenOpened() && hasWindowFocus)
            performClosedEvent()
    }



    interface OnSpinnerEventsListener {
        fun onSpinnerOpened()
        fun onSpinnerClosed()
    }
}
