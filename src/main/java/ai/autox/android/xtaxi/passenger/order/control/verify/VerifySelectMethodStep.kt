/*
 * Shows a dialog for choosing a verification method as one step of a work flow. The dialog is
 * created on the first intercept and reused after that. A scan choice advances the flow, and a
 * manual close sends the flow back to this step. The dialog is cancelled when the flow is
 * destroyed, when it jumps to another step, or when KEY_SELECT_DIALOG_DISMISS is notified.
 */
package ai.autox.android.xtaxi.passenger.order.control.verify

import ai.autox.android.xtaxi.core.bussiness.NotifyListener
import ai.autox.android.xtaxi.core.bussiness.WorkFlow
import ai.autox.android.xtaxi.core.bussiness.WorkStep
import ai.autox.android.xtaxi.passenger.order.ui.dialog.VerifyMethodSelectDialog

import android.content.Context

class VerifySelectMethodStep(val context: Context) : WorkStep, NotifyListener {
    override fun tag(): String {
        return "VerifySelectMethodStep"
    }

    private var selectDialog: VerifyMethodSelectDialog? = null

    companion object {
        const val KEY_SELECT_DIALOG_DISMISS = "KEY_SELECT_DIALOG_DISMISS"
    }

    override fun onReset() {
        super.onReset()
    }

    override fun intercept(chain: WorkFlow) {
        // Reuse the dialog if it already exists, otherwise create and remember it
        (selectDialog ?: VerifyMethodSelectDialog(context).apply {
            setScanCallback {
                // Inside apply, this is the dialog, so the qualified this is needed to pass the
                // step's own class name to processNext.
                chain.processNext(this@VerifySelectMethodStep.javaClass.name)
            }
            setCloseByManualCallback {
                chain.jumpTo(VerifySelectMethodStep::class.java, false)
            }
        }.also {
            selectDialog = it
        }).apply {
            // A reused dialog may already be on screen, so it is shown only when hidden.
            if (!isShowing) {
                show()
            }
        }
    }

    override fun onWorkFlowDestory() {
        selectDialog?.cancel()
    }

    override fun onJumpTo(cls: Class<out WorkStep>) {
        if (cls != this@VerifySelectMethodStep.javaClass) {
            selectDialog?.cancel()
        }
    }

    override fun onNotify(key: String) {
        if (key == KEY_SELECT_DIALOG_DISMISS) {
            selectDialog?.cancel()
        }
    }
}
