/*
 * Contract for caching FlutterEngine instances by module name. It preloads modules or the Dart VM,
 * and looks up, checks and destroys cached engines. A lookup may return null.
 */
package ai.autox.android.xtaxi.passenger.flutter.ability

import android.content.Context

import io.flutter.embedding.engine.FlutterEngine

interface FlutterCacheAbility {

    fun getCachedFlutterEngine(moduleName: String, context: Context): FlutterEngine?

    fun preLoadModule(ctx: Context, vararg modules: String)

    fun preLoadDartVm(ctx: Context)

    fun hasCached(moduleName: String): Boolean

    fun destroyCached(moduleName: String)
}
