/*
 * Holds one app-wide cookie jar that must be assigned before it is first read, or lateinit throws.
 */
package ai.autox.android.xtaxi.passenger.utils

import ai.autox.android.xtaxi.core.network.cookie.PersistentCookieJar

object CommonContext {

   lateinit var cookieStore: PersistentCookieJar

}
