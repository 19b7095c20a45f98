/*
 * Implements QrcodeService by forwarding both calls to the QrcodeManager singleton. Every instance
 * of this class therefore shares the same stored callbacks, and a scan started through one
 * instance can be released through another.
 */
package ai.autox.android.xtaxi.passenger.qrcode.impl

import ai.autox.android.xtaxi.passenger.api.qrcode.QrcodeService
import ai.autox.android.xtaxi.passenger.proguardbean.ZxingConfig

import android.content.Context

import androidx.fragment.app.FragmentManager

class QrcodeServiceHelper : QrcodeService{
    private val delegate = QrcodeManager
    override fun releaseCallback() {
        delegate.releaseCallback()
    }

    override fun scanQRCode(
        ctx: Context,
        fragmentManager: FragmentManager,
        onSuccess: (resultString: String) -> Unit,
        onError: ((errcode: Int, errMsg: String?) -> Unit)?,
        zxingConfig: ZxingConfig
    ) {
        delegate.scanQRCode(ctx, fragmentManager, onSuccess, onError, zxingConfig)
    }

}
