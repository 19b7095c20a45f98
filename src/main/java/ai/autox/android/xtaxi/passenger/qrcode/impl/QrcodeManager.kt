/*
 * Runs a QR scan for a caller: it checks the fragment manager, asks for camera permission (plus
 * storage when the album is shown), then opens CaptureActivity. The caller's callbacks are kept in
 * this singleton until the scan screen reports back through notifyScanSucess or notifyScanFail.
 * Both callbacks are cleared after either report, so each scan's result is delivered at most once.
 * Only one pair of callbacks is held at a time, and a newer scan replaces it.
 */
package ai.autox.android.xtaxi.passenger.qrcode.impl

import ai.autox.android.xtaxi.core.permission.PermissionHelper
import ai.autox.android.xtaxi.core.permission.PermissionListener
import ai.autox.android.xtaxi.passenger.api.qrcode.QrcodeService
import ai.autox.android.xtaxi.passenger.proguardbean.ZxingConfig
import ai.autox.android.xtaxi.passenger.qrcode.android.CaptureActivity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentManager

object QrcodeManager : QrcodeService{

    private var successCallback :((resultString: String) -> Unit)? = null
    private var failCallback :((errcode: Int, errMsg: String?) -> Unit)? = null

    /**
     * Reads a private FragmentManager field by reflection. If it is absent, getDeclaredField
     * throws when this object is first initialized.
     */
    private val mExecutingActions = FragmentManager::class.java.getDeclaredField("mExecutingActions").also {
        it.isAccessible = true
    }


    override fun scanQRCode(
        ctx: Context,
        fragmentManager: FragmentManager,
        onSuccess: (resultString: String) -> Unit,
        onError: ((errcode: Int, errMsg: String?) -> Unit)?,
        zxingConfig: ZxingConfig
    ) {
        // While the manager is executing transactions, no permission request is made on it. Error
        // -3 is reported instead.
        if (mExecutingActions.getBoolean(fragmentManager)){
             if (onError!=null) onError(-3,null)
             return
         }
        var permissions = arrayOf<String>(Manifest.permission.CAMERA)
        if (zxingConfig.isShowAlbum) {
            permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        PermissionHelper().requestPermission(fragmentManager, object : PermissionListener {
            override fun onAllGranted(permissions: List<String>) {
               // Callbacks are stored only after every permission is granted.
               goToCaptureActivity(ctx,onSuccess,onError,zxingConfig)
            }

            override fun onPartDenied(permissions: List<String>) {
                // Partial denial and the rationale case both report -4, and no callbacks are
                // stored.
                if (onError!=null) onError(-4,null)
            }

            override fun onShouldShowRational(permissions: String) {
                if (onError!=null) onError(-4,null)
            }

        },*permissions
        )
    }

    override fun releaseCallback() {
        // After release, later notify calls invoke nothing.
        successCallback = null
        failCallback = null
    }

    fun notifyScanSucess(result: String){
        successCallback?.invoke(result)
        successCallback = null
        failCallback = null
    }

    fun notifyScanFail(errcode: Int, errMsg: String?){
        failCallback?.invoke(errcode,errMsg)
        successCallback = null
        failCallback = null
    }



    internal fun goToCaptureActivity(
        ctx: Context,
        onSuccess: (resultString: String) -> Unit,
        onError: ((errcode: Int, errMsg: String?) -> Unit)?,
        zxingConfig: ZxingConfig
    ) {
        // Any callbacks from an earlier scan are overwritten here.
        successCallback = onSuccess
        failCallback = onError
        Intent(ctx, CaptureActivity::class.java).apply {
            putExtra("zxingConfig", zxingConfig)
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (ctx is Activity) else addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.also {
            ctx.startActivity(it)
        }
    }
}
