/*
 * Shows a center dialog telling the user that the car has arrived, with a single OK button that
 * closes it. Back presses and outside taps do not close it.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.common.databinding.DialogCenterBinding
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.ui.view.CommonDialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

class TimeoutEightMinuteDialog(private val ctx: Context) : CommonDialog(ctx) {
    private lateinit var binding: DialogCenterBinding

    /**
     * Keeps the binding so initView can fill in the title, content and buttons.
     */
    override fun onCreateView(container: FrameLayout): View {
        binding = DialogCenterBinding.bind(
            LayoutInflater.from(ctx).inflate(R.layout.dialog_center, container, false)
        )
        return binding.root
    }

    override fun initFeature() {
        super.initFeature()
        // Both calls are needed: one blocks the back key and the other blocks taps outside the
        // dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun initView() {
        super.initView()
        // Returns without changes if onCreateView has not yet set the binding.
        if (!::binding.isInitialized) {
            return
        }
        binding.run {
            title.text = ctx.getString(R.string.dialog_title_car_arrived)
            content.text = ctx.getString(R.string.dialog_content_car_arrived_eight)
            ok.text = ctx.getString(R.string.ok)
            ok.setOnClickListener {
                dismiss()
            }
            // Hiding the cancel button and its divider leaves OK as the only action.
            cancel.visibility = View.GONE
            divider2.visibility = View.GONE
        }
    }
}
