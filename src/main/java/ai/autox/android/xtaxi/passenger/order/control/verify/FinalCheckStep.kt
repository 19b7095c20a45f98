/*
 * A workflow step that shows a non-cancelable waiting dialog when reached. The dialog stays up
 * until the flow jumps to a different step or is destroyed.
 */
package ai.autox.android.xtaxi.passenger.order.control.verify

import ai.autox.android.xtaxi.core.bussiness.WorkFlow
import ai.autox.android.xtaxi.core.bussiness.WorkStep
import ai.autox.android.xtaxi.passenger.order.ui.dialog.TaxiWaitingDialog

import android.content.Context

class FinalCheckStep(val context: Context) : WorkStep {
    private var waitingDialog : TaxiWaitingDialog? = null
    override fun onReset() {
        super.onReset()
    }

    override fun intercept(workFlow: WorkFlow) {
        // The dialog is created on the first `intercept` and reused by later ones, so repeated
        // visits show the same instance.
        if(waitingDialog == null) {
            waitingDialog = TaxiWaitingDialog(context)
            waitingDialog?.setCancelable(false)
        }
        waitingDialog?.show()
    }

    override fun onJumpTo(workStepClass: Class<out WorkStep?>) {
        // Jumping to this same step keeps the dialog showing.
        if(workStepClass != this::class.java) {
            waitingDialog?.cancel()
        }
    }

    override fun onWorkFlowDestory() {
        waitingDialog?.cancel()
    }

    override fun tag(): String {
        return "FinalCheckStep"
    }
}
