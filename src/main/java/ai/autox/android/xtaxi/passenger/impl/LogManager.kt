/*
 * Sets up remote logging through the AliHa adapter and exposes it as the app's LogService. init
 * has to run first. It builds the config from ShellService compile info and credentials, adds the
 * tlog plugin, starts the SDK at INFO level, and subscribes to login changes so that each user
 * update is attached as custom info. The i, d, w and e methods forward every message to
 * TLogService. The debug variants forward only when the core module's BuildConfig.DEBUG is set.
 */
package ai.autox.android.xtaxi.passenger.impl

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.BuildConfig
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.api.shell.LogService
import ai.autox.android.xtaxi.passenger.api.shell.ShellService
import ai.autox.android.xtaxi.passenger.bean.login.LoginResponse
import ai.autox.android.xtaxi.passenger.proguardbean.CompileInfo

import android.app.Application

import androidx.lifecycle.Observer

import com.alibaba.ha.adapter.AliHaAdapter
import com.alibaba.ha.adapter.AliHaConfig
import com.alibaba.ha.adapter.Plugin
import com.alibaba.ha.adapter.service.tlog.TLogLevel
import com.alibaba.ha.adapter.service.tlog.TLogService

object LogManager : LogService {
    private const val MODULE = ""

    /**
     * Guards init against repeat calls, so the SDK starts and the login observer is added only
     * once. Volatile makes the latest write to the flag visible across threads.
     */
    @Volatile
    private var hasInit = false

    /**
     * Reads the passenger module's BuildConfig, while the debug methods below check the core
     * module's BuildConfig.
     */
    override fun getCanPrintLog() = BuildConfig.DEBUG

    fun init(application: Application) {
        if (hasInit) return
        hasInit = true
        val config = AliHaConfig()
        val compileInfo: CompileInfo =
            ServiceManager.getInstance().getService(ShellService::class.java).getCompileInfo()
        // The key, secret and RSA public key all come from ShellService credential config in the
        // ali_module group.
        config.appKey = ServiceManager.getInstance().getService(ShellService::class.java)
            .getCredentialConfig("aliAppKey", "ali_module")
        config.appVersion = compileInfo.versionName
        config.appSecret = ServiceManager.getInstance().getService(ShellService::class.java)
            .getCredentialConfig("aliAppSecret", "ali_module")
        config.channel = "official"
        config.userNick = null
        config.application = application
        config.context = application.applicationContext
        config.isAliyunos = false
        config.rsaPublicKey = ServiceManager.getInstance().getService(ShellService::class.java)
            .getCredentialConfig("aliRsaPublicKey", "ali_module")
        // The plugin and debug mode are set before start, and the log level after it.
        AliHaAdapter.getInstance().addPlugin(Plugin.tlog)
        AliHaAdapter.getInstance().openDebug(BuildConfig.DEBUG)
        //初始化SDK
        AliHaAdapter.getInstance().start(config)
        //默认开启INFO级别的日志，需要设置成其他级别，请调用此接口
        TLogService.updateLogLevel(TLogLevel.INFO)
        // observeForever keeps the observer active without a lifecycle owner. This object never
        // removes it.
        ServiceManager.getInstance().getService(LoginService::class.java).getLoginLiveData()
            .observeForever(loginObserver)
    }

    override fun i(tag: String, msg: String) {
        TLogService.logi(MODULE, tag, msg)
    }

    override fun d(tag: String, msg: String) {
        TLogService.logd(MODULE, tag, msg)
    }

    override fun w(tag: String, msg: String) {
        TLogService.logw(MODULE, tag, msg)
    }

    override fun e(tag: String, msg: String) {
        TLogService.loge(MODULE, tag, msg)
    }

    override fun debugI(tag: String, msg: String) {
        if (ai.autox.android.xtaxi.core.common.BuildConfig.DEBUG) {
            TLogService.logi(MODULE, tag, msg)
        }
    }

    override fun debugD(tag: String, msg: String) {
        if (ai.autox.android.xtaxi.core.common.BuildConfig.DEBUG) {
            TLogService.logd(MODULE, tag, msg)
        }
    }

    override fun debugW(tag: String, msg: String) {
        if (ai.autox.android.xtaxi.core.common.BuildConfig.DEBUG) {
            TLogService.logw(MODULE, tag, msg)
        }
    }

    override fun debugE(tag: String, msg: String) {
        if (ai.autox.android.xtaxi.core.common.BuildConfig.DEBUG) {
            TLogService.loge(MODULE, tag, msg)
        }
    }

    /**
     * Initialized with the object, before init can use it. For a null user, each of the three
     * fields is passed as null.
     */
    private val loginObserver = Observer<LoginResponse.UserInfo?> { data ->
        AliHaAdapter.getInstance().apply {
            addCustomInfo("phoneNumber", data?.phoneNumber)
            addCustomInfo("riderId", data?.riderId)
            addCustomInfo("account", data?.account)
        }
    }
}
