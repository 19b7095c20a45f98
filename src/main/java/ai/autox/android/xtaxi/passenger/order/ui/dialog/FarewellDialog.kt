/*
 * Shows a dialog that back presses and outside taps cannot close, reporting a city and distance
 * and offering modify, customer and close buttons whose actions are lambdas from the caller.
 * onCreateView inflates the layout and stores the binding; initView then styles the modify button
 * from modifyEnable, fills the mileage text and wires the clicks. Later, enableModifyEnd can grey
 * out the modify button while the dialog is showing. A snow view is visible only the first time
 * any such dialog is set up, tracked through OrderSpUtils.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.databinding.DialogFarewellPassengersBinding
import ai.autox.android.xtaxi.passenger.order.utils.OrderSpUtils
import ai.autox.android.xtaxi.passenger.ui.view.CommonDialog
import ai.autox.android.xtaxi.passenger.utils.TextUtils
import ai.autox.android.xtaxi.passenger.utils.ext.getFormatStr

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.content.res.AppCompatResources

/**
 * modifyEnable sets only the starting state of the modify button, and the three lambdas run only
 * from the click listeners set in initView.
 */
class FarewellDialog(
    private val ctx: Context,
    private val modifyEnable: Boolean,
    private val cityName: String,
    private val distance: String,
    private val modifyClick: () -> Unit,
    private val customerClick: () -> Unit,
    private val closeClick: () -> Unit
) : CommonDialog(ctx) {
    /**
     * Assigned in onCreateView, and initView checks it before any use.
     */
    private lateinit var binding: DialogFarewellPassengersBinding
    override fun onCreateView(container: FrameLayout): View {
        // Inflates without attaching to container, and the binding is kept through apply before
        // its root is returned.
        return DialogFarewellPassengersBinding.bind(
            LayoutInflater.from(ctx).inflate(R.layout.dialog_farewell_passengers, container, false)
        ).apply { binding = this }.root
    }

    override fun initFeature() {
        super.initFeature()
        // Closing therefore goes only through tvOk, clBg or the modify button.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun initView() {
        super.initView()
        // Guards against initView running before onCreateView has assigned the binding.
        if (::binding.isInitialized.not()) return

        // The enabled flag is written first and then read back to pick the matching icon and text
        // color.
        binding.tvModifyEnd.isEnabled = modifyEnable
        if (binding.tvModifyEnd.isEnabled) {
            binding.tvModifyEnd.setCompoundDrawablesWithIntrinsicBounds(
                null,
                AppCompatResources.getDrawable(
                    ctx,
                    R.mipmap.ic_modify_trip
                ),
                null,
                null
            )
            binding.tvModifyEnd.setTextColor(
                ResUtils.getColor(R.color.black_2a2f37)
            )
        } else {
            binding.tvModifyEnd.setCompoundDrawablesWithIntrinsicBounds(
                null,
                AppCompatResources.getDrawable(
                    ctx,
                    R.mipmap.ic_modify_trip_disable
                ),
                null,
                null
            )
            binding.tvModifyEnd.setTextColor(Color.parseColor("#949fb1"))
        }

        // cityName and distance are put into the string resource, and the result is parsed as HTML
        // so that markup in the resource renders.
        binding.tvMileage.text = TextUtils.getFromHtml(
            ctx.getFormatStr(
                R.string.dialog_content_finish_order,
                cityName,
                distance
            )
        )

        // The flag is saved as soon as the snow view is shown, so every later dialog keeps it
        // INVISIBLE, which still reserves its space in the layout.
        if (OrderSpUtils.isShowedFinish()) {
            binding.snowview.visibility = View.INVISIBLE
        } else {
            binding.snowview.visibility = View.VISIBLE
            OrderSpUtils.setShowedFinish(true)
        }
        // The dialog is dismissed before modifyClick runs, while the close paths below run
        // closeClick first and then dismiss.
        binding.tvModifyEnd.setOnClickListener {
            dismiss()
            modifyClick()
        }
        // This click leaves the dialog open.
        binding.tvCustomer.setOnClickListener {
            customerClick()
        }
        binding.tvOk.setOnClickListener {
            closeClick()
            dismiss()
        }
        // A tap on the background behaves exactly like OK.
        binding.clBg.setOnClickListener {
            closeClick()
            dismiss()
        }
    }

    /**
     * Only disables the button and never enables it again, and nothing happens unless
     * confirmed_arrival_dropoff is set and the dialog is currently showing.
     */
    fun enableModifyEnd(statusInfo: StatusInfo) {
        if (statusInfo.confirmed_arrival_dropoff && isShowing) {
            binding.tvModifyEnd.isEnabled = false
            binding.tvModifyEnd.setCompoundDrawablesWithIntrinsicBounds(
                null,
                AppCompatResources.getDrawable(
                    ctx,
                    R.mipmap.ic_modify_trip_disable
                ),
                null,
                null
            )
            binding.tvModifyEnd.setTextColor(
                ResUtils.getColor(R.color.grey_949fb1)
            )
        }
    }
}
