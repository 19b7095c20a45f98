package ai.autox.android.xtaxi.core.network.cookie

import android.content.Context
import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * Cookies kept in SharedPreferences, one entry per host that set them, so they outlive the
 * process. Session cookies are kept too: the login session is one.
 */
class LocalStorageCookieStore(context: Context) : CookieStore {

    private val prefs = context.getSharedPreferences("cookie_store", Context.MODE_PRIVATE)

    // host -> (name, domain, path) -> cookie
    private val cookies = HashMap<String, MutableMap<String, Cookie>>()

    init {
        for ((host, value) in prefs.all) {
            val url = HttpUrl.get("http://$host/")
            cookies[host] = (value as? Set<*>).orEmpty().mapNotNull { Cookie.parse(url, it.toString()) }
                .associateByTo(HashMap()) { key(it) }
        }
    }

    @Synchronized
    override fun add(uri: HttpUrl, cookie: Cookie) {
        val hostCookies = cookies.getOrPut(uri.host()) { HashMap() }
        // A cookie set with a past expiry deletes the stored one
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            hostCookies.remove(key(cookie))
        } else {
            hostCookies[key(cookie)] = cookie
        }
        save(uri.host())
    }

    override fun add(uri: HttpUrl, cookies: List<Cookie>) {
        for (cookie in cookies) {
            add(uri, cookie)
        }
    }

    @Synchronized
    override fun get(uri: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        return cookies.values.flatMap { it.values }.filter { it.expiresAt() >= now && it.matches(uri) }
    }

    @Synchronized
    override fun remove(uri: HttpUrl, cookie: Cookie): Boolean {
        val removed = cookies[uri.host()]?.remove(key(cookie)) != null
        if (removed) save(uri.host())
        return removed
    }

    @Synchronized
    override fun removeAll(): Boolean {
        val hadCookies = cookies.values.any { it.isNotEmpty() }
        cookies.clear()
        prefs.edit().clear().apply()
        return hadCookies
    }

    private fun key(cookie: Cookie) = cookie.name() + "|" + cookie.domain() + "|" + cookie.path()

    private fun save(host: String) {
        prefs.edit().putStringSet(host, cookies[host].orEmpty().values.map { it.toString() }.toSet()).apply()
    }
}
