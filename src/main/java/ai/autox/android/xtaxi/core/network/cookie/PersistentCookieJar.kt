/*
 * Stores the cookies from OkHttp responses in a LocalStorageCookieStore and returns them for later
 * requests. Before the lookup, an optional handler can rewrite the request URL. getCookie runs the
 * same lookup and formats the result as a Cookie header string.
 */
package ai.autox.android.xtaxi.core.network.cookie

import android.content.Context
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class PersistentCookieJar(
        context: Context,

        ) : CookieJar {

    private val cookieStore = LocalStorageCookieStore(context)
    private var loadUrlHandler: ((HttpUrl) -> HttpUrl?)? = null

    fun setLoadUrlHandler(handler: ((HttpUrl) -> HttpUrl?)?) {
        loadUrlHandler = handler
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookieStore.add(url, cookies)
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        var url = url
        if (loadUrlHandler != null) {
            // A handler that returns null keeps the request's own URL, so cookies are looked up
            // under another URL only when the handler supplies one.
            url = loadUrlHandler!!(url) ?: url
        }
        return cookieStore.get(url)
    }


    fun getCookie(url: String): String {
        return cookieHeader(loadForRequest(HttpUrl.get(url)))
    }

    fun removeAllCookie() {
        cookieStore.removeAll()
    }

    /**
     * Joins name=value pairs with "; ". For example, cookies a=1 and b=2 give "a=1; b=2", and an
     * empty list gives an empty string.
     */
    private fun cookieHeader(cookies: List<Cookie>): String {
        val cookieHeader = StringBuilder()
        for (i in 0 until cookies.size) {
            if (i > 0) {
                cookieHeader.append("; ")
            }
            val cookie = cookies[i]
            cookieHeader.append(cookie.name()).append('=').append(cookie.value())
        }
        return cookieHeader.toString()
    }


}
