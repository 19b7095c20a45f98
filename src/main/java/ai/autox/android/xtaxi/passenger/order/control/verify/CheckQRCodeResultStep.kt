/*
 * A verification workflow step that checks the scanned QR text stored under `KEY_SCAN_RESULT`. The
 * step removes spaces from the text, requires it to start with `VALID_STR`, takes the vehicle id
 * from the URL query and sends it to `identityCheck` on an IO thread, handling the reply on the
 * main thread. Code 10000 advances the flow. Codes 40009 and 10005 show the wrong-car dialog and
 * go back to method selection, while any other code, a network error or an unreadable scan returns
 * to scanning. `onWorkFlowDestory` disposes the pending request.
 */
package ai.autox.android.xtaxi.passenger.order.control.verify

import ai.autox.android.xtaxi.core.bussiness.WorkFlow
import ai.autox.android.xtaxi.core.bussiness.WorkStep
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.shell.ShellService
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.constant.UrlConstant
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.bean.IdentityCheckReq
import ai.autox.android.xtaxi.passenger.order.retrofitapi.InternalOrderApi
import ai.autox.android.xtaxi.passenger.order.ui.dialog.DialogManager
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.CountryUtils
import ai.autox.android.xtaxi.passenger.utils.ToastUtils

import android.app.Dialog
import android.content.Context

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.URL

class CheckQRCodeResultStep(val context:Context) : WorkStep {
    companion object {
        // URL prefix a scanned vehicle QR code must start with
        var VALID_STR = if(UrlConstant.isDebugBackend) {
            // The prefix is read once, when the companion is first used. The debug-backend switch
            // wins over the country check, and only then does the US key replace the default
            // release key.
            ServiceManager.getInstance().getService(ShellService::class.java).getNetworkConfig("url_autox_qrcode_valid_debug")
        } else {
            if(CountryUtils.isUs()) {
                ServiceManager.getInstance().getService(ShellService::class.java).getNetworkConfig("us_url_autox_qrcode_valid_release")
            } else {
                ServiceManager.getInstance().getService(ShellService::class.java).getNetworkConfig("url_autox_qrcode_valid_release")
            }
        }
    }
    /**
     * Holds the in-flight `identityCheck` subscription so it can be disposed when the flow is
     * destroyed; each `intercept` overwrites it.
     */
    private var disposable: Disposable? = null
    private var invalidDialog : Dialog? = null
    private var errorCarDialog : Dialog? = null
    override fun onReset() {
        super.onReset()
    }

    private fun checkUrlValid(url:String):Boolean {
        // Spaces anywhere in the scan are removed before the prefix test; `getVehicleId` strips
        // them the same way, so both work on the same text.
        val urlNow = url.replace(" ","")
        if(urlNow.startsWith(VALID_STR)) {
            return true
        } else {
            return false
        }
    }
    override fun tag(): String {
        return "CheckQRCodeResultStep"
    }

    override fun intercept(flow: WorkFlow) {
        // A missing value or a non-String value is treated as no scan result.
        val qrcode = flow.dataMap["KEY_SCAN_RESULT"] as? String
        if(qrcode == null) {
            ALog.i("autoxverify", "checkqrcode no result")
            flow.jumpTo(ScanQRCodeStep::class.java, false)
            return
        }
        if (checkUrlValid(qrcode)) {
            val id = getVehicleId(qrcode)
            if(id == null) {
                ALog.i("autoxverify", "vehicleId null")
                flow.jumpTo(ScanQRCodeStep::class.java, false)
                return
            }
            // Work runs on an IO thread and results come back on the main thread, so the flow
            // jumps and dialogs below happen on the UI thread.
            disposable =  InternalOrderApi.service.identityCheck(IdentityCheckReq(id)).
                                 subscribeOn(Schedulers.io()).
                                 observeOn(AndroidSchedulers.mainThread()).
                                 subscribe ({ response:BaseResponse<Any> ->
                                     ALog.i("autoxverify", "identityCheck code = ${response.code}")
                                     when(response.code) {
                                         10000 -> {
                                             // The selection dialog is dismissed before the flow
                                             // moves on to the next step.
                                             flow.notify("KEY_SELECT_DIALOG_DISMISS")
                                             flow.processNext()
                                         }
                                        40009,10005 -> {
                                            // The error dialog is shown first, and then the flow
                                            // is sent back to choose a verification method.
                                            showCarErrorDialog(flow)
                                            flow.jumpTo(VerifySelectMethodStep::class.java, false)
                                        }
                                         else -> {
                                             // Any other code is handled like a network failure: a
                                             // toast is shown and the flow returns to scanning.
                                             ToastUtils.show(context.getString(R.string.toast_operation_failed_network, 0))
                                             flow.jumpTo(ScanQRCodeStep::class.java, false)
                                         }
                                     }
                                 }, { throwable:Throwable ->
                                     ToastUtils.show(context.getString(R.string.toast_operation_failed_network, 0))
                                     ALog.i("autoxverify", "identityCheck throwable = ${throwable.stackTrace}")
                                     flow.jumpTo(ScanQRCodeStep::class.java, false)
                                 })
        } else {
            // A scan without the expected prefix never reaches the server; the flow shows the
            // invalid-code dialog and returns to method selection.
            showInValidDialog(flow)
            flow.jumpTo(VerifySelectMethodStep::class.java, false)
        }
    }

    // The vehicle id is the value of the URL's query parameter
    private fun getVehicleId(url:String):String? {
        try {
            // The query comes from the URL with its spaces removed; a malformed URL or a URL
            // without a query throws and falls into the catch.
            val str = URL(url.replace(" ","")).query
            val strResult = str.split("=")
            // The second piece after splitting on '=' is returned, so a query of "a=b" gives "b";
            // a query with no '=' throws an index error and yields null.
            return strResult[1]
        } catch (e:Exception) {
            return null
        }
    }

    private fun showInValidDialog(flow: WorkFlow) {
        // The selection dialog is dismissed before the new dialog is shown.
        flow.notify("KEY_SELECT_DIALOG_DISMISS")
        DialogManager.newDialogScanInvalid(context,context.getString(R.string.verify_verification_failure),context.getString(R.string.verify_scan_in_the_antox)).show()
    }

    private fun showCarErrorDialog(flow: WorkFlow) {
        flow.notify("KEY_SELECT_DIALOG_DISMISS")
        DialogManager.newDialogScanError(context,context.getString(R.string.verify_not_your_antox),context.getString(R.string.verify_check_license)).show()
    }

    /**
     * Cancels both dialogs and disposes the request only if it is still live, so no callback runs
     * against a destroyed flow.
     */
    override fun onWorkFlowDestory() {
        invalidDialog?.cancel()
        errorCarDialog?.cancel()
        disposable?.let {
            if(!it.isDisposed) {
                it.dispose()
            }
        }
    }

    override fun onJumpTo(workStepClass: Class<out WorkStep?>) {
        // Jumping back to this same step keeps the dialogs open.
        if(workStepClass != this::class.java) {
            invalidDialog?.cancel()
            errorCarDialog?.cancel()
        }
    }
}
