package ai.autox.android.xtaxi.passenger.order.ui.fragment

import android.view.ViewTreeObserver

import kotlin.jvm.internal.Ref

/**
 * Records the bottom sheet height once laid out, then unregisters itself.
 */
class BottomHeightLayoutListener(
    private val pageBottomHeight: Ref.IntRef,
    private val fragment: ComeContainerFragment
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        pageBottomHeight.element = fragment.binding.bottomSheet.height
        // Removed after the first callback, so the height is recorded once and later layout
        // changes are not tracked.
        fragment.binding.bottomSheet.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
