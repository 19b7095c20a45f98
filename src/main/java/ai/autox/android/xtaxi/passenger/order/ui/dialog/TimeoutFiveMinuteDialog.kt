/*
 * Shows a centred notice that cannot be cancelled, using the dialog_center layout, with the title
 * and content taken from the car-arrived string resources. onCreateView inflates the layout and
 * keeps its binding. initView depends on that binding and returns early if it is missing. A single
 * OK button dismisses the dialog.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.common.databinding.DialogCenterBinding
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.ui.view.CommonDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible

class TimeoutFiveMinuteDialog(private val ctx: Context) : CommonDialog(ctx) {

    private var binding: DialogCenterBinding? = null

    override fun onCreateView(container: FrameLayout): View {
        binding = DialogCenterBinding.bind(
            LayoutInflater.from(ctx).inflate(R.layout.dialog_center, container, false)
        )
        // binding was assigned on the line above, so the non-null assertion holds here.
        return binding!!.root
    }

    override fun initFeature() {
        super.initFeature()
        // Back press and outside taps are both disabled, so in this class only the OK button's
        // dismiss() closes the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun initView() {
        super.initView()
        val binding = this.binding ?: return
        binding.title.text = ctx.getString(R.string.dialog_title_car_arrived)
        binding.content.text = ctx.getString(R.string.dialog_content_car_arrived_five)
        binding.ok.text = ctx.getString(R.string.ok)
        binding.ok.setOnClickListener { dismiss() }

        // Hiding the cancel button and its divider leaves OK as the only action.
        binding.cancel.isVisible = false
        binding.divider2.isVisible = false
    }
}
