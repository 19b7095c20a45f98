/*
 * Gathers app build and runtime facts into one object: fixed version numbers, environment, status
 * bar height, host URL, active map providers, and compile details from ShellService. Each value is
 * read once when the object is built, so later changes are only picked up by a new instance.
 */
package ai.autox.android.xtaxi.passenger.fluttermethod

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.StatusBarUtils
import ai.autox.android.xtaxi.passenger.api.debug.DebugService
import ai.autox.android.xtaxi.passenger.api.shell.ShellService
import ai.autox.android.xtaxi.passenger.constant.UrlConstant
import ai.autox.android.xtaxi.passenger.proguardbean.CompileInfo

class AppInfo() {
    val version = 9
    val versionName = "2.6.0"
    /**
     * getEnvValue is called only if a DebugService is returned. A missing service or a null value
     * falls back to 0.
     */
    val env = ServiceManager.getInstance().getService(DebugService::class.java)?.getEnvValue()
        ?: 0
    /**
     * Divides the status bar height by the screen density; for example, 72 / 3.0 gives 24.0.
     */
    val statusBarHeight = StatusBarUtils.getStatusBarHeight(ResContext.appContext) / ResContext.density
    val hostUrl = UrlConstant.baseUrl
    val isActiveAmap = ServiceManager.getInstance().getService(ShellService::class.java).isActiveAmap()
    val isActiveGoogleMap = ServiceManager.getInstance().getService(ShellService::class.java).isActiveGoogleMap()
    val buildNumber: String?
    val branchName: String?
    val commitId: String?
    val buildTime: String?
    val flutterBranchName: String?
    val apkBuildType: String?
    val backendEnv: String?
    val xAppMapType: String?

    init {
        val compileInfo: CompileInfo = ServiceManager.getInstance().getService(ShellService::class.java)
            .getCompileInfo()
        // Compile details are copied field by field from one CompileInfo fetched in init.
        // backendEnv is the exception and comes from UrlConstant.
        buildNumber = compileInfo.buildNumber
        branchName = compileInfo.branchName
        commitId = compileInfo.commitId
        buildTime = compileInfo.buildTime
        flutterBranchName = compileInfo.flutterBranchName
        apkBuildType = compileInfo.apkBuildType
        backendEnv = UrlConstant.getBackendEnvStr()
        xAppMapType = compileInfo.xAppMapType
    }
}
