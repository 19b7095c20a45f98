/*
 * Shows a caller-supplied title and message in the shared centre dialog with a single OK button
 * that only dismisses it. The cancel button is hidden. Nothing is set up if the binding is not a
 * DialogCenterBinding.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.common.databinding.DialogCenterBinding
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment

import android.content.Context
import android.view.View

import androidx.viewbinding.ViewBinding

/**
 * @Desc： 扫码错误弹窗实现
 */
internal class ScanErrorDialogInit(
    private val title: String,
    private val content: String,
    private val ctx: Context
) : (CustomDialogFragment, ViewBinding) -> Unit {

    override fun invoke(dialog: CustomDialogFragment, dialogView: ViewBinding) {
        val dialogBinding = dialogView as? DialogCenterBinding
        dialogBinding?.apply {
            // Inside apply, the binding's title and content views shadow this class's properties,
            // so the qualified this@ScanErrorDialogInit is needed to read the strings.
            this.title.text = this@ScanErrorDialogInit.title
            this.content.text = this@ScanErrorDialogInit.content
            ok.apply {
                text = ctx.getString(R.string.ok)
                setOnClickListener {
                    dialog.dismissDialog()
                }
            }
            cancel.visibility = View.GONE
        }
    }

}
