/*
 * Starts an app version check when a caller reports response code 10050, fetching version info on
 * an IO thread and handling the result on the main thread. enableQuery acts as a gate so repeated
 * codes do not start overlapping requests. The gate reopens on error or empty content, but this
 * code leaves it closed after a dialog is scheduled or the version is found current. A forced
 * update, or a current version below the server minimum, schedules an upgrade dialog 1.5 s later,
 * replacing any dialog still pending.
 */
package ai.autox.android.xtaxi.passenger.utils

import ai.autox.android.xtaxi.core.utils.PackageInfoUtils
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.tool.AppVersionInfo
import ai.autox.android.xtaxi.passenger.dialog.UpgradeDialog
import ai.autox.android.xtaxi.passenger.fragmentation.SupportActivity
import ai.autox.android.xtaxi.passenger.retrofitapi.VersionApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.min

private const val TAG: String = "UpgradeVersionIntercept"

object UpgradeVersionUtils {

    private const val notUpgrade = 10050
    var enableQuery = true

    fun checkUpgrade(code: Int) {
        // The gate is cleared before the request starts, so codes arriving while it is in flight
        // are ignored.
        if (code == notUpgrade && enableQuery) {
            enableQuery = false
            // 发起异步请求
            VersionApi.service
                .getAppVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onUpgradeResponse, ::onUpgradeError)
        }
    }

    private fun onUpgradeResponse(it: BaseResponse<*>) {
        val data = it.content as AppVersionInfo?
        // 判断数据有效性
        if (data == null) {
            // Empty content reopens the gate, so the next 10050 code retries.
            enableQuery = true
            ALog.i("UpgradeVersionIntercept", "content is null")
        } else if (data.is_force_update || compareVersion(
                PackageInfoUtils.getAppVersionName(ResContext.appContext),
                data.minimum_version
            )
        ) {
            // 弹窗
            val content =
                if (CountryUtils.getLanguageType(ResContext.topActivity()) == "en") {
                    data.update_content?.en
                } else {
                    data.update_content?.cn
                }
            delayShowDialog(data.minimum_version, content?.joinToString("\n"), data.apk_url)
        } else {
            ALog.i("UpgradeVersionIntercept", "data:$data")
        }

    }

    private fun onUpgradeError(it: Throwable) {
        enableQuery = true
        ALog.e("UpgradeVersionIntercept", it.toString())
    }

    internal var scope: CoroutineScope? = null

    /**
     * 延迟弹窗
     */
    private fun delayShowDialog(version: String?, content: String?, url: String?) {
        // Cancelling the previous scope drops a dialog still waiting out its delay, so only the
        // latest one appears.
        scope?.cancel()
        scope = CoroutineScope(Dispatchers.Main) // 创建新的协程作用域
        scope?.launch {
            delay(1500L) // 延迟1.5秒
            // The top activity is read after the delay, so the dialog attaches to whichever
            // activity is in front at that moment. If that activity is not a SupportActivity, the
            // code only logs.
            val activity = ResContext.topActivity() as? SupportActivity?
            if (activity == null) {
                ALog.e("UpgradeVersionIntercept", "activity is null")
            } else {
                UpgradeDialog(activity, version, content, url).show()
            }
            // The scope cancels itself once its single job is done.
            scope?.cancel()
        }
    }

    /**
     * 比较 APP 当前的版本号[curVersion] 与服务端最小版本号[serverVersion]
     * [curVersion]小于[serverVersion] 返回true
     */
    private fun compareVersion(curVersion: String?, serverVersion: String?): Boolean {
        // If either version is missing, no upgrade is reported by comparison; only is_force_update
        // can trigger one.
        if (curVersion.isNullOrEmpty() || serverVersion.isNullOrEmpty()) {
            ALog.e("UpgradeVersionIntercept", "curVersion:$curVersion serverVersion:$serverVersion")
            return false
        }

        // Segments are compared as integers from left to right, and the first difference decides.
        // For example, "1.2.10" against "1.3" gives 2 < 3, so the result is true.
        val curArr = curVersion.split(".")
        val serverArr = serverVersion.split(".")
        val min = min(curArr.size, serverArr.size)
        for (i in 0 until min) {
            if (curArr[i].toInt() < serverArr[i].toInt()) {
                return true
            } else if (curArr[i].toInt() > serverArr[i].toInt()) {
                return false
            }
        }
        // When all shared segments are equal, the shorter version counts as older: "1.3" against
        // "1.3.0" is true, and "1.3.0" against "1.3" is false.
        return curArr.size < serverArr.size
    }
}
