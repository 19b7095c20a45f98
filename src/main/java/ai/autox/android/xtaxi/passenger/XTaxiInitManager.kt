/*
 * Runs the app's startup sequence: APM and logging first, then Dart VM warm-up, ARouter setup,
 * network client configuration, the watermark, login state, and last the Flutter bridge.
 * isMainProcess gates several steps, and Flutter work also needs FlutterManager.isOpen(), so
 * another process skips all of them. The route groups are registered before ARouter.init, and the
 * network ConfigProvider is installed before the login service is asked for the current user.
 * LaunchActivity calls init when the user accepts the privacy prompt.
 */
package ai.autox.android.xtaxi.passenger

import ai.autox.android.xtaxi.core.network.ConfigProvider
import ai.autox.android.xtaxi.core.network.NetworkClient
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.isMainProcess
import ai.autox.android.xtaxi.core.network.cookie.PersistentCookieJar
import ai.autox.android.xtaxi.passenger.activity.LaunchActivity
import ai.autox.android.xtaxi.passenger.api.debug.DebugService
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.apm.ApmUtils
import ai.autox.android.xtaxi.passenger.constant.UrlConstant
import ai.autox.android.xtaxi.passenger.flutter.FlutterManager
import ai.autox.android.xtaxi.passenger.fluttermethod.CrashReportMethod
import ai.autox.android.xtaxi.passenger.fluttermethod.GetAppInfoMethod
import ai.autox.android.xtaxi.passenger.fluttermethod.GetLanguageInfoMethod
import ai.autox.android.xtaxi.passenger.fluttermethod.GetTokenCookieInfoMethod
import ai.autox.android.xtaxi.passenger.fluttermethod.PrintLogMethod
import ai.autox.android.xtaxi.passenger.fluttermethod.ShowToastMethod
import ai.autox.android.xtaxi.passenger.fluttermethod.UpgradeVersionMethod
import ai.autox.android.xtaxi.passenger.impl.LogManager
import ai.autox.android.xtaxi.passenger.intercept.AuthorizedFailIntercept
import ai.autox.android.xtaxi.passenger.intercept.HeaderParamIntercept
import ai.autox.android.xtaxi.passenger.intercept.UpgradeVersionIntercept
import ai.autox.android.xtaxi.passenger.utils.CommonContext
import ai.autox.android.xtaxi.passenger.utils.WatermarkUtils
import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Root$$app`
import com.alibaba.android.arouter.routes.`ARouter$$Root$$arouterapi`
import io.reactivex.plugins.RxJavaPlugins
import okhttp3.OkHttpClient
import retrofit2.Retrofit

object XTaxiInitManager {

    fun init(application: Application) {
        // initApm does nothing outside the main process, so APM only covers the main process.
        initApm(application)

        LogManager.init(application)

        // flutter init
        if (canInitFlutter()) {
            // Only the VM is warmed here. Module preloading and native method registration wait
            // for initFlutter at the end, once LoginService can take FlutterManager as a login
            // listener.
            FlutterManager.preLoadDartVm(application)
        }

        //设置路由日志
        if (BuildConfig.DEBUG) {
            ARouter.openLog()
            ARouter.openDebug()
        }

        // 测试工具初始化
        ServiceManager.getInstance().getService(DebugService::class.java)?.initDebugService(application)

        //路由初始化
        // init finds the route groups by scanning the app's dex files, which a JVM host has none
        // of: ARouter's own groups (init looks up its interceptor service there) and the ones
        // arouter-compiler generated for this module are handed over before it.
        HashMap<String, Class<out IRouteGroup>>().apply { `ARouter$$Root$$arouterapi`().loadInto(this); `ARouter$$Root$$app`().loadInto(this) }
            .forEach { (group, cls) -> LogisticsCenter.addRouteGroupDynamic(group, cls.newInstance()) }
        ARouter.init(application)

        //rx异常处理
        if (!BuildConfig.DEBUG) {
            // Release builds only: errors that reach no subscriber are printed instead of going to
            // RxJava's default handling, which passes them to the thread's uncaught exception
            // handler and can crash the app. Debug builds keep the default behaviour.
            RxJavaPlugins.setErrorHandler { throwable -> throwable.printStackTrace() }
        }

        // Only callbacks are registered here. NetworkClient calls them when it builds its OkHttp
        // and Retrofit builders, and the meaning of each Boolean result is up to NetworkClient.
        NetworkClient.getInstance().setConfigProvider(object : ConfigProvider {
            override fun configOKHttp(builder: OkHttpClient.Builder): Boolean {
                // Interceptors run in the order they are added: header params, then the
                // auth-failure check, then the version-upgrade check.
                builder.addInterceptor(HeaderParamIntercept())
                builder.addInterceptor(AuthorizedFailIntercept())
                builder.addInterceptor(UpgradeVersionIntercept())
                val cookieJar = PersistentCookieJar(ResContext.appContext)
                // The same jar instance is kept on CommonContext, so code outside OkHttp reads the
                // cookies that requests store.
                CommonContext.cookieStore = cookieJar
                builder.cookieJar(cookieJar)
                return true
            }

            override fun configRetrofit(builder: Retrofit.Builder): Boolean {
                // Every Retrofit service built from this builder resolves relative paths against
                // UrlConstant.baseUrl.
                builder.baseUrl(UrlConstant.baseUrl)
                return false
            }
        })
        //水印
        WatermarkUtils.initWatermark()

        // The result is typed non-null here, so a LoginService must be registered in
        // ServiceManager before init runs.
        val loginService: LoginService = ServiceManager.getInstance().getService(LoginService::class.java)
        loginService.getCurrentUserInfo()
        loginService.addLimitWhiteList(LaunchActivity::class.java)

        // A null listener list skips registration entirely. Otherwise each listener is handed to
        // ResContext.
        loginService.getAppStateListener()?.forEach {
            ResContext.registerAppStateListener(it)
        }


        // The debug activity joins LaunchActivity on the same white list, and the map is
        // preloaded, only in the main process.
        if (isMainProcess()) {
            ServiceManager.getInstance().getService(LoginService::class.java).addLimitWhiteList(ServiceManager.getInstance().getService(DebugService::class.java).debugActivity())
            // 预载入地图
            ServiceManager.getInstance().getService(MapService::class.java)
                    .preload(application)
        }

        // This runs last because it registers FlutterManager with the LoginService fetched above.
        initFlutter(application)
    }

    /**
     * canInitFlutter is checked again here, separately from the preLoadDartVm check. It hooks
     * FlutterManager into login events, registers seven native methods callable from Dart, and
     * preloads the "orderlistEntry" and "mainPage" modules.
     */
    private fun initFlutter(application: Application){
        if (canInitFlutter()) {
            ServiceManager.getInstance().getService(LoginService::class.java).registerLoginListener(FlutterManager)
            FlutterManager.registerFlutterNativeMethod(GetAppInfoMethod())
            FlutterManager.registerFlutterNativeMethod(GetLanguageInfoMethod())
            FlutterManager.registerFlutterNativeMethod(GetTokenCookieInfoMethod())
            FlutterManager.registerFlutterNativeMethod(CrashReportMethod())
            FlutterManager.registerFlutterNativeMethod(PrintLogMethod())
            FlutterManager.registerFlutterNativeMethod(ShowToastMethod())
            FlutterManager.registerFlutterNativeMethod(UpgradeVersionMethod())
            // The module names are strings that must match entry names on the Dart side.
            FlutterManager.preLoadModule(application, "orderlistEntry")
            FlutterManager.preLoadModule(application, "mainPage")
        }

    }

    /**
     * flutter是否可以被初始化 位于主进程 并且已经开启
     */
    private fun canInitFlutter(): Boolean {
       return isMainProcess() && FlutterManager.isOpen()
    }

    private fun initApm(application: Application) {
        if (isMainProcess()) {
            ApmUtils.init(application)
        }
    }
}
