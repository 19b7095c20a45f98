/*
 * Checks the session cookie against a local HttpServer: one context answers the login with a
 * session cookie, and another records the Cookie header of each user-info call and answers code
 * 10000 only for session=s-42, else 403. Each test first puts a PersistentCookieJar into
 * NetworkClient through startClient, then calls LoginApi. Calling startClient a second time builds
 * a new jar, so any cookie sent after that must come from what the first jar stored.
 */
package ai.autox.android.xtaxi.core.network

import ai.autox.android.xtaxi.core.network.cookie.PersistentCookieJar
import ai.autox.android.xtaxi.passenger.retrofitapi.login.LoginApi
import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import java.net.InetSocketAddress
import java.util.Collections

/**
 * The session is a cookie: the login answer sets it, and LoginApi's later calls must carry it,
 * also after the app (and so the cookie jar) starts again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PersistentCookieJarTest {

    private lateinit var server: HttpServer
    /**
     * The handlers add to this list on the server's threads while the asserts read it on the test
     * thread, hence the synchronized list. Only user-info calls are recorded; login calls are not.
     */
    private val cookiesSeen: MutableList<String?> = Collections.synchronizedList(mutableListOf())

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, which the base URL and the cookie lookup read
        // back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/autox/v1/etravel/user/login/vccode") { exchange ->
            exchange.responseHeaders.add("Set-Cookie", "session=s-42; Path=/; HttpOnly")
            respond(exchange, """{"code":10000,"content":{"info":{"rider_id":"r1","phone_number":"13800000000"}}}""")
        }
        server.createContext("/autox/v1/etravel/user/info") { exchange ->
            val cookie = exchange.requestHeaders.getFirst("Cookie")
            cookiesSeen.add(cookie)
            respond(exchange, if (cookie == "session=s-42") """{"code":10000}""" else """{"code":403}""")
        }
        server.start()
    }

    private fun respond(exchange: com.sun.net.httpserver.HttpExchange, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        // The exact byte count is sent as the length, and the headers must go out before the body
        // is written; closing the body stream ends the exchange.
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    @After
    fun stopServer() {
        server.stop(0)
    }

    /** As the app's start does: a new jar over the stored cookies, handed to NetworkClient. */
    private fun startClient(): PersistentCookieJar {
        val jar = PersistentCookieJar(RuntimeEnvironment.getApplication())
        NetworkClient.getInstance().setConfigProvider(object : ConfigProvider {
            override fun configOKHttp(builder: OkHttpClient.Builder): Boolean {
                builder.cookieJar(jar)
                return true
            }

            override fun configRetrofit(builder: Retrofit.Builder): Boolean {
                builder.baseUrl("http://127.0.0.1:${server.address.port}")
                return false
            }
        })
        return jar
    }

    private fun loginApi() = NetworkClient.getInstance().getService(LoginApi::class.java)

    @Test
    fun sessionCookieFromLoginGoesWithTheNextCallsAndSurvivesARestart() {
        startClient()
        val login = loginApi().login("13800000000", "1234").blockingFirst()
        assertEquals("r1", login.content?.info?.riderId)

        assertEquals(10000, loginApi().getUserInfo().blockingFirst().code)

        // A second jar over the same application takes the place of a restart; the old jar's
        // memory is no longer in the client.
        val jar = startClient()
        assertEquals(10000, loginApi().getUserInfo().blockingFirst().code)
        // getCookie gives only name=value for the base URL, without the Path and HttpOnly
        // attributes the server sent.
        assertEquals("session=s-42", jar.getCookie("http://127.0.0.1:${server.address.port}/"))
        // Two entries: the call before the new jar and the call after it. Both carry the cookie,
        // so the login's own request added nothing here.
        assertEquals(listOf<String?>("session=s-42", "session=s-42"), cookiesSeen)
    }

    @Test
    fun removedCookiesAreNotSentAgain() {
        val jar = startClient()
        loginApi().login("13800000000", "1234").blockingFirst()
        // Clearing the jar after login must also clear what it stored, or the next call would
        // still carry the session.
        jar.removeAllCookie()

        // With no Cookie header, getFirst gives null and the server answers 403; the single
        // recorded entry is that null.
        assertEquals(403, loginApi().getUserInfo().blockingFirst().code)
        assertEquals(1, cookiesSeen.size)
        assertNull(cookiesSeen[0])
    }
}
