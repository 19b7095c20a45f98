/*
 * Polls the passenger pickup status and moves the verify flow according to the returned status
 * code. intercept saves the flow, starts a PollHelper whose callback is run, and routes at once on
 * any status already in the flow's dataMap. run fetches the status on the IO scheduler and handles
 * the reply on the main thread. Each valid reply is stored under KEY_STATUS, where ReadyToGoStep
 * reads it, and is then passed to dispatch. Only onWorkFlowDestory stops the helper, so polling
 * goes on after the flow has jumped to another step.
 */
package ai.autox.android.xtaxi.passenger.order.control.verify

import ai.autox.android.xtaxi.core.bussiness.WorkFlow
import ai.autox.android.xtaxi.core.bussiness.WorkStep
import ai.autox.android.xtaxi.core.utils.PollHelper
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.order.bean.PickupStatusRes
import ai.autox.android.xtaxi.passenger.order.control.CurrentOrderManager
import ai.autox.android.xtaxi.passenger.order.retrofitapi.InternalOrderApi

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PreVerifyStep(
    private val activity: FragmentActivity, pageLifecycleOwner: LifecycleOwner,
    private val verifySteps: MutableLiveData<Int>
) :
    WorkStep {

    private val currentOrderService by lazy {
        ViewModelProvider(activity).get(CurrentOrderManager::class.java)
    }

    private var disposable: Disposable? = null
    private var workFlow: WorkFlow? = null
    override fun onJumpTo(cls: Class<out WorkStep>) {
        super.onJumpTo(cls)
    }

    override fun onReset() {
        super.onReset()
    }

    override fun intercept(flow: WorkFlow) {
        workFlow = flow
        // The helper is created once per step instance, so later intercept calls reuse it and its
        // callback and only call start again.
        if (pollHelper == null) {
            pollHelper = PollHelper(ResContext.globalHandler, 0, 2 * 1000).apply {
                setCallback(this@PreVerifyStep::run)
            }
        }
        pollHelper!!.start()


        // A status stored by an earlier reply routes the flow straight away instead of waiting for
        // the next network result.
        val status = flow.dataMap[KEY_STATUS]

        if (status != null && status is PickupStatusRes) {
            dispatch(status)
        }
    }

    private var pollHelper: PollHelper? = null

    /**
     * Every status is published to verifySteps before routing. Status 10402 jumps to ReadyToGoStep
     * and then notifies KEY_GO_ENABLE, so that step's onNotify re-reads the stored status. Status
     * 10403 jumps to FinalCheckStep, and any other status leaves the flow where it is.
     */
    private fun dispatch(res: PickupStatusRes) {
        verifySteps.value = res.status
        when (res.status) {
            10402 -> {
                workFlow?.apply {
                    jumpTo(ReadyToGoStep::class.java)
                    notify(KEY_GO_ENABLE)
                }
            }

            10403 -> {
                workFlow?.apply { jumpTo(FinalCheckStep::class.java) }
            }
            else -> {

            }
        }


    }

    fun run() {



        // A tick is skipped while the previous request is still in flight, so a response slower
        // than the poll still arrives and onWorkFlowDestory disposes the only live subscription.
        if (disposable?.isDisposed == false) return
        disposable = InternalOrderApi.service.pickUpStatus()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                // Only code 10000 with a non-null content is stored and dispatched. Other replies
                // and errors change nothing, and a later poll can try again.
                if (it.code == 10000 && it.content != null) {
                    val res = it.content!!
                    workFlow?.dataMap?.put(KEY_STATUS, res)
                    dispatch(res)
                }
            }, {

            })


    }

    /**
     * Stops polling, disposes any request still running so its reply can't touch the flow, and
     * resets verifySteps to 0 for its observers.
     */
    override fun onWorkFlowDestory() {
        pollHelper?.stop()
        disposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }

        verifySteps.value = 0
    }

    companion object {
        const val KEY_STATUS = "KEY_STATUS"
        const val KEY_GO_ENABLE = "KEY_GO_ENABLE"
    }

    override fun tag(): String {
        return "TAG_VERIFY_FLOW_FIRST_STEP"
    }
}
