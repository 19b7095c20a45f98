/*
 * Starts a QR scan through the QrcodeService obtained from ServiceManager each time the flow
 * reaches this step. A successful scan stores the content under KEY_SCAN_RESULT and advances the
 * flow. A failed scan jumps back to this step when the flow's next step is not past
 * CheckQRCodeResultStep, and shows a toast chosen by the error code. Both callbacks check
 * flow.isDestroy, so a result that arrives after teardown leaves the flow alone. The service's
 * releaseCallback is tied to the page lifecycle rather than to onWorkFlowDestory, which does
 * nothing.
 */
package ai.autox.android.xtaxi.passenger.order.control.verify

import ai.autox.android.xtaxi.core.bussiness.WorkFlow
import ai.autox.android.xtaxi.core.bussiness.WorkStep
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.qrcode.QrcodeService
import ai.autox.android.xtaxi.passenger.order.BuildConfig
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.proguardbean.ZxingConfig
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.ToastUtils

import android.content.Context

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ScanQRCodeStep(val context: Context, val fragmentManager: FragmentManager, pageLifecycleOwner: LifecycleOwner) : WorkStep {

    init {
        // releaseCallback runs when the page owner is destroyed, not when the flow is torn down.
        pageLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                ServiceManager.getInstance().getService(QrcodeService::class.java).releaseCallback()
            }
        })
    }

    override fun onJumpTo(cls: Class<out WorkStep>) {
        super.onJumpTo(cls)
    }

    override fun onReset() {
        super.onReset()
    }

    override fun intercept(flow: WorkFlow) {

        ServiceManager.getInstance().getService(QrcodeService::class.java).scanQRCode(context, fragmentManager, {

            ALog.i("autoxverify", "scansuccess content=$it isDestory=${flow.isDestroy}")
            // The scanned content must be in dataMap before processNext, so the next step can read
            // it under KEY_SCAN_RESULT.
            if (!flow.isDestroy) {
                flow.dataMap.put(KEY_SCAN_RESULT, it)
                flow.processNext()
            }
        }, { errcode: Int, errMsg: String? ->
            ALog.i(
                "autoxverify",
                "scanfail errcode=$errcode;errMsg=$errMsg;isDestroy=${flow.isDestroy} nextStep=${flow.getStepName(flow.nextStep)}"
            )
            // Example: if CheckQRCodeResultStep has index 3, a nextStep of 2 or 3 jumps back here.
            // A nextStep of 4 or more drops the failure silently.
            if (!flow.isDestroy) {
                //如果nextStep <=CheckQRCodeResultStep 重试
                if (flow.nextStep <= flow.getStepIndex(CheckQRCodeResultStep::class.java.name)) {
                    flow.jumpTo(ScanQRCodeStep::class.java, false)

                    // Code 0 shows scan_cancel only in debug builds, while -1 and -4 show their
                    // toasts in every build. Any other code goes back to scanning with no message.
                    when (errcode) {
                        0 -> {
                            if (BuildConfig.DEBUG) {
                                ToastUtils.show(context.getString(R.string.scan_cancel), 0)
                            }
                        }
                        -1 -> {

                            ToastUtils.show(context.getString(R.string.scan_retry), 0)
                        }
                        -4 -> {
                            ToastUtils.show(context.getString(R.string.scan_permission_denied), 0)
                        }
                        else -> {
                            //重试
                        }
                    }

                }
            }

        }, ZxingConfig().apply {
            origin = "ORIGIN_TAXI"
        })
    }

    override fun onWorkFlowDestory() {

    }

    override fun tag(): String {
        return "ScanQRCodeStep"
    }


    companion object {
        const val KEY_SCAN_RESULT = "KEY_SCAN_RESULT"
    }
}
