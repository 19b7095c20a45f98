/*
 * Sets up Bugly crash reporting and implements CrashService by forwarding caught exceptions to
 * CrashReport. App ids and compile info are read from ShellService when the object is first
 * initialized. init then picks an app id by apkBuildType, attaches build metadata as user data,
 * and subscribes to login changes without a lifecycle. The login observer tags reports with the
 * rider id and phone number, but only when the compile info allows private reporting.
 */
package ai.autox.android.xtaxi.passenger.apm

import ai.autox.android.xtaxi.core.common.BuildConfig
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.api.shell.CrashService
import ai.autox.android.xtaxi.passenger.api.shell.CredentailConfigConstant.Companion.KEY_BUGLY_CRASHREPORT_DEBUG_APPID
import ai.autox.android.xtaxi.passenger.api.shell.CredentailConfigConstant.Companion.KEY_BUGLY_CRASHREPORT_PROD_APPID
import ai.autox.android.xtaxi.passenger.api.shell.CredentailConfigConstant.Companion.KEY_BUGLY_CRASHREPORT_RELEASE_APPID
import ai.autox.android.xtaxi.passenger.api.shell.CredentailConfigConstant.Companion.KEY_MODULE_BUGLY
import ai.autox.android.xtaxi.passenger.api.shell.ShellService
import ai.autox.android.xtaxi.passenger.bean.login.LoginResponse
import ai.autox.android.xtaxi.passenger.constant.UrlConstant
import ai.autox.android.xtaxi.passenger.utils.ALog

import android.content.Context
import android.provider.Settings

import androidx.lifecycle.Observer

import com.tencent.bugly.crashreport.CrashReport

object ApmUtils : CrashService {
    private const val TAG = "ApmUtils"

    private lateinit var appContext: Context

    /**
     * Each app id is resolved once, at object initialization, so ShellService must already be
     * registered in ServiceManager before ApmUtils is first touched.
     */
    private val DEBUG_APP_ID =
        ServiceManager.getInstance().getService(ShellService::class.java).getCredentialConfig(KEY_BUGLY_CRASHREPORT_DEBUG_APPID, KEY_MODULE_BUGLY)
    private val RELEASE_APP_ID =
        ServiceManager.getInstance().getService(ShellService::class.java).getCredentialConfig(KEY_BUGLY_CRASHREPORT_RELEASE_APPID, KEY_MODULE_BUGLY)
    private val PROD_APP_ID =
        ServiceManager.getInstance().getService(ShellService::class.java).getCredentialConfig(KEY_BUGLY_CRASHREPORT_PROD_APPID, KEY_MODULE_BUGLY)

    /**
     * Build metadata reused by init and by the login observer for the canReportPrivate check.
     */
    private val jenkinsInfo = ServiceManager.getInstance().getService(ShellService::class.java).getCompileInfo()

    override fun init(context: Context) {
        // Stored as the application context so the long-lived observer does not hold on to the
        // caller's context.
        appContext = context.applicationContext
        val strategy = CrashReport.UserStrategy(context)
        if (jenkinsInfo.canReportPrivate()) {
            // The device id is set only when private reporting is allowed; otherwise it is not
            // assigned here.
            strategy.deviceID = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }

        // Matching is exact: "prod" selects PROD_APP_ID and "release" selects RELEASE_APP_ID.
        // Anything else, such as "Release" or "staging", falls back to DEBUG_APP_ID.
        val appId = jenkinsInfo.apkBuildType.let {
            if (it == "prod") {
                PROD_APP_ID
            } else if (it == "release") {
                RELEASE_APP_ID
            } else {
                DEBUG_APP_ID
            }
        }

        CrashReport.initCrashReport(context, appId, BuildConfig.DEBUG, strategy)

        // 设置是否为开发设备
        CrashReport.setIsDevelopmentDevice(context, BuildConfig.DEBUG)

        CrashReport.putUserData(context, "is_debug", "${BuildConfig.DEBUG}")
        CrashReport.putUserData(context, "backend_env", UrlConstant.getBackendEnvStr())

        ALog.i(
            TAG, "build_number:${jenkinsInfo.buildNumber} branch:${jenkinsInfo.branchName}" +
                    " flutter_branch:${jenkinsInfo.flutterBranchName}" +
                    " apk_build_type:${jenkinsInfo.apkBuildType}" +
                    " commit:${jenkinsInfo.commitId}" +
                    " backend_env:${UrlConstant.getBackendEnvStr()}"
        )

        CrashReport.putUserData(context, "build_number", jenkinsInfo.buildNumber)
        CrashReport.putUserData(context, "git_branch", jenkinsInfo.branchName)
        CrashReport.putUserData(context, "git_flutter_branch", jenkinsInfo.flutterBranchName)
        CrashReport.putUserData(context, "build_time", jenkinsInfo.buildTime)
        CrashReport.putUserData(context, "git_commit", jenkinsInfo.commitId)
        CrashReport.putUserData(context, "apk_build_type", jenkinsInfo.apkBuildType)
        CrashReport.putUserData(context, "xAppMapType", jenkinsInfo.xAppMapType)
        // Boolean checks are turned into "true" or "false" strings, because putUserData takes
        // string values.
        CrashReport.putUserData(context, "isActiveGoogleMap", if (jenkinsInfo.isActiveGoogleMap()) "true" else "false")
        CrashReport.putUserData(context, "isActiveAmap", if (jenkinsInfo.isActiveAmap()) "true" else "false")

        // Registered with observeForever, so it stays active for the life of the process.
        // loginObserver is declared below, but as an object property it is already initialized by
        // the time init runs.
        ServiceManager.getInstance().getService(LoginService::class.java).getLoginLiveData().observeForever(loginObserver)
        ALog.i(TAG, "init deviceID:${strategy.deviceID}")
    }

    private val loginObserver = object : Observer<LoginResponse.UserInfo?> {
        override fun onChanged(info: LoginResponse.UserInfo?) {
            // A null info passes null for both the user id and the phone number. Nothing is sent
            // at all when private reporting is off.
            if (jenkinsInfo.canReportPrivate()) {
                ALog.i(TAG, "setUserId:${info?.riderId},phoneNumber:${info?.phoneNumber}")
                CrashReport.setUserId(info?.riderId)
                if (::appContext.isInitialized) {
                    CrashReport.putUserData(appContext, "phone_number", info?.phoneNumber)
                }
            }
        }
    }

    /**
     * 上报捕获的异常e
     */
    override fun postCatchException(thr: Throwable) {
        ALog.i(TAG, "thr:$thr")
        // Logs the throwable before forwarding it to CrashReport.
        CrashReport.postCatchedException(thr)
    }

    /**
     * 上报扩展信息
     *
     * @param type           异常类型
     * @param exceptionType  异常类型，如ANR、Cocos2d-x、Lua、JS等、"Unity"、"UE"
     * @param exceptionMsg   异常文案
     * @param stackTrace     异常堆栈
     * @param othreInfo      扩展信息，选填
     */
    override fun postCatchException(type: Int, exceptionType: String?, exceptionMsg: String?, stackTrace: String?, othreInfo: Map<String, String>?) {
        // All arguments are forwarded unchanged, nulls included; othreInfo is null when the
        // interface default is used.
        CrashReport.postException(type, exceptionType, exceptionMsg, stackTrace, othreInfo)
    }
}
