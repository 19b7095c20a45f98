/*
 * Shows a dialog that cannot be cancelled and holds a go button, which posts the ready-to-go
 * request and advances the flow when that request succeeds. The button is enabled only from the
 * PickupStatusRes that PreVerifyStep stored under KEY_STATUS. It is refreshed when the step is
 * entered and whenever KEY_GO_ENABLE is notified. The dialog closes when the flow jumps to a
 * different step or is destroyed.
 */
package ai.autox.android.xtaxi.passenger.order.control.verify

import ai.autox.android.xtaxi.core.bussiness.NotifyListener
import ai.autox.android.xtaxi.core.bussiness.WorkFlow
import ai.autox.android.xtaxi.core.bussiness.WorkStep
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.bean.PickupStatusRes
import ai.autox.android.xtaxi.passenger.order.retrofitapi.InternalOrderApi
import ai.autox.android.xtaxi.passenger.order.ui.dialog.TaxiGoDialog
import ai.autox.android.xtaxi.passenger.utils.ToastUtils

import android.content.Context

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ReadyToGoStep(val context: Context) : WorkStep, NotifyListener {

    private var readyDialog: TaxiGoDialog? = null
    private var workFlow: WorkFlow? = null
    private var disposable: Disposable? = null
    override fun onReset() {
        super.onReset()
    }

    override fun intercept(flow: WorkFlow) {

        workFlow = flow
        // The dialog and its go callback are built only on the first intercept, so that callback
        // keeps using the flow passed at that time, while updateGo reads the workFlow field.
        if (readyDialog == null) {
            readyDialog = TaxiGoDialog(context).apply {
                setCancelable(false)
                setGoCallback {

                    disposable = InternalOrderApi.service.postReadyToGoInfo()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(
                            {
                                // Code 10000 closes the dialog and calls processNext with this
                                // class's name. Any other code only calls dealException. A
                                // transport error calls dealException and also shows the
                                // network-failure toast.
                                if (it.code == 10000) {
                                    readyDialog?.cancel()
                                    flow.processNext(this@ReadyToGoStep.javaClass.name)
                                } else {
                                    readyDialog?.dealException()
                                }
                            }, {
                                readyDialog?.dealException()
                                ToastUtils.show(context.getString(R.string.toast_operation_failed_network), 0)
                            }
                        )

                }

            }
        }
        //先赋一个值，刷新界面
        updateGo()
        readyDialog?.show()
    }


    /**
     * Example: doorClose true with status 10402 enables go, and doorClose false with status 10402
     * disables it. If nothing of type PickupStatusRes is stored, the button keeps its current
     * state.
     */
    private fun updateGo() {
        val status = workFlow?.dataMap?.get(PreVerifyStep.KEY_STATUS)
        (status as? PickupStatusRes)?.let {
            if (it.doorClose && it.status == 10402) {
                readyDialog?.setGoEnable(true)
            } else {
                readyDialog?.setGoEnable(false)
            }
        }
    }

    override fun onWorkFlowDestory() {
        readyDialog?.cancel()
        disposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    override fun onJumpTo(cls: Class<out WorkStep>) {
        // A jump back to this same step keeps the dialog open, and a jump to any other step closes
        // it.
        if (cls != this::class.java) {
            readyDialog?.cancel()
        }
    }


    override fun tag(): String {
        return "ReadyToGoStep"
    }

    override fun onNotify(key: String) {
        // Only KEY_GO_ENABLE causes a refresh, and other keys are ignored.
        if (key == PreVerifyStep.KEY_GO_ENABLE) {
            updateGo()
        }
    }
}
