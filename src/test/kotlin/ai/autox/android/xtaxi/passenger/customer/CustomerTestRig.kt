package ai.autox.android.xtaxi.passenger.customer

import ai.autox.android.xtaxi.core.network.ConfigProvider
import ai.autox.android.xtaxi.core.network.NetworkClient
import ai.autox.android.xtaxi.core.network.cookie.PersistentCookieJar
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.bean.login.LoginResponse
import ai.autox.android.xtaxi.passenger.constant.UrlConstant
import ai.autox.android.xtaxi.passenger.fragmentation.SupportActivity
import ai.autox.android.xtaxi.passenger.fragmentation.SupportFragment
import ai.autox.android.xtaxi.passenger.retrofitapi.login.LoginApi
import ai.autox.android.xtaxi.passenger.utils.CommonContext
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import server.FleetServer
import java.lang.reflect.Proxy
import java.net.Socket

/**
 * What the customer tests need around the customer area: a rider signed in on the stand-in server
 * through the app's LoginApi and cookie jar (as XTaxiInitManager sets the client up), and a page
 * host. UserManager, the app's LoginService, is not in this build yet: a proxy answers the
 * rider's questions the customer code asks (rider id, user info, logged in) in its place.
 */
object CustomerTestRig {

    fun signIn(phone: String): LoginResponse.UserInfo {
        NetworkClient.getInstance().setConfigProvider(object : ConfigProvider {
            override fun configOKHttp(builder: OkHttpClient.Builder): Boolean {
                builder.cookieJar(PersistentCookieJar(ResContext.appContext).also { CommonContext.cookieStore = it })
                return true
            }

            override fun configRetrofit(builder: Retrofit.Builder): Boolean {
                builder.baseUrl(UrlConstant.baseUrl)
                return false
            }
        })
        val api = NetworkClient.getInstance().getService(LoginApi::class.java)
        api.reqVerificationCode(phone).blockingFirst()
        val info = api.login(phone, FleetServer.shared().lastSmsCode(phone)!!).blockingFirst().content!!.info!!
        val answers = mapOf<String, Any?>("getCurrentUserInfo" to info, "getUserOpenId" to info.riderId,
            "hasLogin" to true, "getLoginLiveData" to MutableLiveData(info))
        ServiceManager.getInstance().registerService(LoginService::class.java,
            Proxy.newProxyInstance(LoginService::class.java.classLoader, arrayOf(LoginService::class.java)) { _, m, _ ->
                if (m.name in answers) answers[m.name] else throw UnsupportedOperationException(m.name)
            } as LoginService)
        return info
    }

    /** The MQTT broker on 1883: started here (for this JVM) when nothing listens there. */
    fun ensureBroker() {
        if (runCatching { Socket("127.0.0.1", 1883).close() }.isSuccess) return
        val broker = ProcessBuilder("mosquitto", "-p", "1883").inheritIO().start()
        Runtime.getRuntime().addShutdownHook(Thread { broker.destroy() })
        val end = System.currentTimeMillis() + 5_000
        while (runCatching { Socket("127.0.0.1", 1883).close() }.isFailure) {
            check(System.currentTimeMillis() < end) { "no MQTT broker on 1883" }
            Thread.sleep(50)
        }
    }
}

/** A page host as MainActivity is one: a container with a root page that others start on top of. */
class HostActivity : SupportActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER })
        loadRootFragment(CONTAINER, SupportFragment())
    }

    companion object {
        val CONTAINER = View.generateViewId()
    }
}
