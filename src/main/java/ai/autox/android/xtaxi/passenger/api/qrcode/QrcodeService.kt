package ai.autox.android.xtaxi.passenger.api.qrcode

import ai.autox.android.xtaxi.passenger.proguardbean.ZxingConfig

import android.content.Context

import androidx.fragment.app.FragmentManager

/**
 * 二维码扫描接口
 * */
interface QrcodeService {
    /**
     * Result codes: CODE_CANCEL is the only zero value, and every failure code is negative.
     */
    companion object {
        const val CODE_EXCEPTION = -1
        const val CODE_CANCEL = 0
        const val CODE_EXCEPTION_ACTIVITY_DESTROY = -2
        const val CODE_EXCEPTION_TRANSACTION_EXECUATING = -3
        const val CODE_PERMISSION_DENIED = -4
    }

    /**
     * 扫描二维码
     *
     * @param ctx     上下文
     * @param fragmentManager  activity or fragment 的 fragmentmanager
     * @param onSuccess 扫描成功后的回调
     * @param onError 扫描失败后的回调
     * @param zxingConfig 扫描配置
     * @see ZxingConfig
     */
    fun scanQRCode(
        ctx: Context,
        fragmentManager: FragmentManager,
        onSuccess: (String) -> Unit,
        onError: ((Int, String?) -> Unit)? = null,
        zxingConfig: ZxingConfig = ZxingConfig()
    )

    /**
     * Takes no arguments, so it covers whatever callbacks scanQRCode left behind.
     */
    fun releaseCallback()
}
