/*
 * Process-wide holder for the Application, screen metrics, a shared Gson and a main-looper
 * Handler; init must run first because appContext is lateinit. The lifecycle callbacks registered
 * in init keep a list of created activities and a count of started minus stopped activities. From
 * that count, changes to foreground and background are reported to the registered AppStateListener
 * instances.
 */
package ai.autox.android.xtaxi.core.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import com.google.gson.Gson
import java.util.ArrayList
import java.util.LinkedList

@SuppressLint("StaticFieldLeak")
object ResContext {
    lateinit var appContext: Application
        private set

    var density: Float = 0f
    val gson = Gson()
    /**
     * Posts to the main thread; listener registration uses it to keep changes to the list on that
     * thread.
     */
    val globalHandler: Handler = Handler(Looper.getMainLooper())
    var displayMetrics: DisplayMetrics = DisplayMetrics()

    fun init(application: Application) {
        appContext = application
        displayMetrics = appContext.resources.displayMetrics
        density = appContext.resources.displayMetrics.density
        // Density and metrics are read again on each configuration change, such as a rotation or a
        // change of display size.
        appContext.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                density = appContext.resources.displayMetrics.density
                displayMetrics = appContext.resources.displayMetrics
            }

            override fun onLowMemory() {}
        })
        appContext.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // A launcher activity that is not the task root is finished and is neither tracked
                // nor reported, so the task's existing activities stay on top.
                if (restoreLastForegroundActivity(activity)) {
                    // 恢复了最后的前台窗口
                } else {
                    activityList.add(ActivityReference(activity))
                    for (listener in appStateListeners) {
                        listener.onActivityCreate(activity)
                    }
                }
            }

            override fun onActivityStarted(activity: Activity) {
                // The app counts as foreground from the first start: A started gives 1 and fires
                // the event, then B started gives 2 and fires nothing.
                if (++visibleCount > 0 && !lastIsForeGround) {
                    lastIsForeGround = true
                    onAppChangeToForeGround(activity)
                }
            }

            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {
                // Background is reported only when the count returns to 0, e.g. A stopped drops 2
                // to 1, then B stopped drops 1 to 0.
                if (--visibleCount <= 0 && lastIsForeGround) {
                    lastIsForeGround = false
                    onAppChangeToBackground(activity)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // Removal relies on ActivityReference equality to match the entry added in
                // onActivityCreated.
                activityList.remove(ActivityReference(activity))
            }
        })
    }

    private var visibleCount = 0L
    private var lastIsForeGround = false

    /**
     * Ordered by creation, and entries leave on destroy, so the last one is the most recently
     * created activity that is still alive.
     */
    private val activityList: MutableList<ActivityReference> = LinkedList()
    fun hasInstanceInRunningActivitys(cls: Class<out Activity?>): Boolean {
        var bRet = false
        for (ref in activityList) {
            // Matches the exact class only; subclasses of cls do not count.
            if (ref.get()?.javaClass == cls) {
                bRet = true
                break
            }
        }
        return bRet
    }

    fun topActivity(): Activity? {
        return if (activityList.size > 0) {
            activityList[activityList.size - 1].get()
        } else {
            null
        }
    }


    fun finishAllActivity() {
        for (ref in activityList) {
            ref.get()?.finish()
        }
    }

    private fun onAppChangeToBackground(activity: Activity) {
        for (listener in appStateListeners) {
            listener.onAppChangeToBackground(activity)
        }
    }

    private fun restoreLastForegroundActivity(activity: Activity): Boolean {
        val intent = activity.intent
        return if (Intent.ACTION_MAIN == intent.action &&
            intent.categories?.contains(Intent.CATEGORY_LAUNCHER) == true &&
            !activity.isTaskRoot
        ) {
            activity.finish()
            true
        } else {
            false
        }
    }

    private fun onAppChangeToForeGround(activity: Activity) {
        for (listener in appStateListeners) {
            listener.onAppChangeToForeGround(activity)
        }
    }

    fun isAppForeGround(): Boolean {
        return lastIsForeGround
    }

    private val appStateListeners: MutableList<AppStateListener> = ArrayList()
    fun registerAppStateListener(listener: AppStateListener) {
        // Off the main thread the add is posted, so the listener is not yet registered when this
        // call returns.
        if (isMainThread()) {
            appStateListeners.add(listener)
        } else globalHandler.post {
            appStateListeners.add(
                listener
            )
        }
    }

    fun unregisterAppStateListener(listener: AppStateListener) {
        if (isMainThread()) {
            appStateListeners.remove(listener)
        } else globalHandler.post {
            appStateListeners.remove(
                listener
            )
        }
    }
}
