/*
 * Creates, caches and destroys Flutter engines, one per module name, all spawned from one
 * FlutterEngineGroup. Each new engine runs the Dart entrypoint named after its module and is
 * attached to FlutterBridge under that name. It then receives the current locales and is stored in
 * FlutterEngineCache under the same key. getCachedFlutterEngine reuses a cached engine or builds
 * one on demand. destroyCached removes both the engine and its bridge channel. preLoadDartVm
 * starts the Flutter loader early and reports completion later on the main looper.
 */
package ai.autox.android.xtaxi.passenger.flutter

import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.flutter.ability.FlutterCacheAbility
import android.content.Context
import android.os.Handler
import android.os.Looper
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.loader.FlutterLoader

object FlutterCacheManager : FlutterCacheAbility {
    /**
     * Lazy, so the group is built only when the first engine is created.
     */
    private val engineGroup by lazy { FlutterEngineGroup(ResContext.appContext) }

    override fun preLoadModule(ctx: Context, vararg modules: String) {
        // Does not check the cache, so preloading a module that is already cached builds a new
        // engine. That engine replaces the cache entry and the bridge channel.
        modules.forEach {
            initFlutterEngine(ctx, it)
        }
    }

    private fun initFlutterEngine(ctx: Context, moduleName: String): FlutterEngine {
        val lastStartTime = System.currentTimeMillis()
        // The engine is built on the application context. ctx is used only for its locale
        // configuration.
        val flutterEngine =
            engineGroup.createAndRunEngine(ResContext.appContext, DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), moduleName))
        flutterEngine.run {
            FlutterBridge.attachToBridge(this, moduleName)
            localizationPlugin.sendLocalesToFlutter(ctx.resources.configuration)
            FlutterEngineCache.getInstance().put(moduleName, this)
            FlutterLog.i("initFlutterEngine modlueName = ${moduleName};costTime = ${System.currentTimeMillis() - lastStartTime}")
        }
        return flutterEngine
    }

    override fun getCachedFlutterEngine(moduleName: String, context: Context): FlutterEngine {
        return FlutterEngineCache.getInstance().get(moduleName) ?: initFlutterEngine(context, moduleName)
    }

    override fun hasCached(moduleName: String): Boolean {
        return FlutterEngineCache.getInstance().contains(moduleName)
    }

    override fun destroyCached(moduleName: String) {
        // The engine is destroyed before its entry is removed. If nothing is cached, only the
        // removals run.
        FlutterEngineCache.getInstance().apply {
            get(moduleName)?.destroy()
            remove(moduleName)
        }
        FlutterBridge.remove(moduleName)
        FlutterLog.i("module = ${moduleName},destroyCached")
    }

    override fun preLoadDartVm(ctx: Context) {
        val start = System.currentTimeMillis()
        val firstTime = System.currentTimeMillis()
        val settings = FlutterLoader.Settings()
        FlutterInjector.instance().flutterLoader().startInitialization(ctx, settings)
        FlutterInjector.instance().flutterLoader()
            .ensureInitializationCompleteAsync(ctx, emptyArray(), Handler(Looper.getMainLooper())) {
                FlutterLog.i("Flutter preloadDartVM done realCostTime = ${System.currentTimeMillis() - firstTime}")
            }
        // Measures only the synchronous start. The full time is logged from the completion
        // callback.
        val exectime = System.currentTimeMillis() - start
        FlutterLog.i("Flutter preLoadDartVm costtime = $exectime")
    }
}
