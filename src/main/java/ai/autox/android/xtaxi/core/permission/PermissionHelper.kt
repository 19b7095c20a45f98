/*
 * Adds a PermissionFragment to a FragmentManager and forwards a permission request to it. While
 * the manager is executing transactions, the work is deferred on ResContext.globalHandler. Only
 * one pending fragment is held at a time, and later requests are re-posted until it has been
 * added. destroy cancels the posted work and drops the held references.
 */
package ai.autox.android.xtaxi.core.permission

import ai.autox.android.xtaxi.core.utils.ResContext
import android.os.SystemClock
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class PermissionHelper {
    companion object {
        /**
         * Reads FragmentManager's private mExecutingActions flag by reflection. The field is
         * looked up when the companion is first used, and the lookup throws if the field does not
         * exist.
         */
        private val mExecutingActions =
            FragmentManager::class.java.getDeclaredField("mExecutingActions").apply {
                isAccessible = true
            }
    }

    /**
     * Re-posts itself until the manager is idle, then adds the pending fragment (whose onCreate
     * issues the stored request) and clears the pending state.
     */
    private val task = object : Runnable {
        override fun run() {
            var needPost = false
            fragmentManager?.let { fm ->
                pendingFragment?.let { pf ->
                    val executingActions = mExecutingActions.getBoolean(fm)
                    if (executingActions) {
                        needPost = true
                    } else {
                        fm.beginTransaction().add(pf, PermissionFragment::class.java.name)
                            .commitNowAllowingStateLoss()
                        fragmentManager = null
                        pendingFragment = null
                    }
                }
            }
            if (needPost) {
                ResContext.globalHandler.post(this)
            }
        }
    }

    private var pendingFragment: Fragment? = null

    private var fragmentManager: FragmentManager? = null

    fun requestPermission(
        fragmentManager: FragmentManager,
        listener: PermissionListener,
        vararg permissions: String,
        defaultDeniedHandle: Boolean = true
    ) {

        val permissionF =
            fragmentManager.findFragmentByTag(PermissionFragment::class.java.name)
                ?.let { it as? PermissionFragment } ?: let {
                val executingActions = mExecutingActions.getBoolean(fragmentManager)
                if (executingActions) {
                    null
                } else {
                    PermissionFragment().also {
                        fragmentManager.beginTransaction().add(it, PermissionFragment::class.java.name)
                            .commitNowAllowingStateLoss()
                    }
                }
            }


        var result = permissionF?.requestPermission(listener, defaultDeniedHandle, *permissions)

        // A null result means no fragment could be used now.
        if (result == null) {
            // Another request is already waiting, so this one is re-posted with this helper as the
            // token, which lets destroy remove it.
            if (pendingFragment != null) {
                ResContext.globalHandler.postAtTime({
                    requestPermission(fragmentManager, listener, *permissions, defaultDeniedHandle = defaultDeniedHandle)
                }, this, SystemClock.uptimeMillis())
                return
            }
            // The detached fragment stores the request. If every permission is already held, the
            // listener is called here, before the fragment is added.
            pendingFragment = PermissionFragment().requestPermission(listener, defaultDeniedHandle, *permissions)
            this@PermissionHelper.fragmentManager = fragmentManager
            ResContext.globalHandler.post(task)
        }
    }

    /**
     * Removes both the task and any re-posted requests, so nothing runs against a fragment manager
     * after destroy.
     */
    fun destroy() {
        ResContext.globalHandler.removeCallbacks(task)
        ResContext.globalHandler.removeCallbacksAndMessages(this)
        fragmentManager = null
        pendingFragment = null
    }
}
