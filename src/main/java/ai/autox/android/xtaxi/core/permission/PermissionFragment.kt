/*
 * A headless Fragment that runs one runtime-permission request for its host activity and reports
 * the outcome to a PermissionListener. requestPermission stores the permissions still missing and
 * asks for them at once if the fragment is attached; otherwise onCreate asks after the fragment is
 * added. onRequestPermissionsResult reports all granted or part denied. When a denial looks
 * permanent and default handling is on, it instead opens the app settings screen and rechecks in
 * onActivityResult. release clears the stored state after a report and on destroy.
 */
package ai.autox.android.xtaxi.core.permission

import ai.autox.android.xtaxi.core.utils.ResContext
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import pub.devrel.easypermissions.AppSettingsDialog

class PermissionFragment : Fragment() {
    companion object {
        private const val CONST_FRAGMENT_REQUEST_CODE = 1024
        private const val CONST_SETTINGS_REQUEST_CODE = 1025
    }

    /**
     * When true, a permanent denial sends the user to the app settings screen instead of reporting
     * onPartDenied straight away.
     */
    private var isDefaultDeniedHandle = true
    private var listener: PermissionListener? = null
    /**
     * Holds the permissions missing at request time. onCreate asks for these, and they are what
     * gets reported denied if the request is interrupted.
     */
    private var deniedPermissions: List<String>? = null
    /**
     * Holds every permission the caller passed; it is reported by onAllGranted and rechecked after
     * the settings screen.
     */
    private var totalPermissions: Array<out String>? = null

    private lateinit var basicContext: FragmentActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a FragmentActivity; any other host makes this cast throw
        // ClassCastException.
        basicContext = context as FragmentActivity
    }

    private fun release() {
        totalPermissions = null
        listener = null
        deniedPermissions = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a fresh creation issues the request. Without a listener argument, permissions that
        // should show a rationale are left out, and a null result sends no request.
        if (savedInstanceState == null) {
            deniedPermissions?.let { ss ->
                PermissionUtils.requestPermissionOnce(basicContext, ss.toTypedArray())?.let {
                    requestPermissions(it.toTypedArray(), CONST_FRAGMENT_REQUEST_CODE)
                }
            }
        }
    }


    fun requestPermission(listener: PermissionListener, defaultDeniedHandle: Boolean, vararg permissions: String): PermissionFragment {
        val deniedList = getDeniedPermission(permissions)
        // When every permission is already held, the listener hears at once and no state is
        // stored.
        if (deniedList.isEmpty()) {
            listener.onAllGranted(arrayListOf(*permissions))
        } else {
            totalPermissions = permissions
            this.listener = listener
            this.isDefaultDeniedHandle = defaultDeniedHandle
            this.deniedPermissions = deniedList
            // Before attachment basicContext is not set, so the request waits for onCreate.
            if (isAdded) {
                PermissionUtils.requestPermissionOnce(basicContext, deniedList.toTypedArray(), listener)?.let {
                    requestPermissions(it.toTypedArray(), CONST_FRAGMENT_REQUEST_CODE)
                }
            }
        }
        return this

    }

    /**
     * Checks against the application context, so the result does not depend on the fragment being
     * attached.
     */
    private fun getDeniedPermission(permissions: Array<out String>): List<String> {
        val deniedList = mutableListOf<String>()
        for (perm in permissions) {
            val hasPermission = PermissionUtils.hasPermissions(ResContext.appContext, perm)
            if (!hasPermission) {
                deniedList.add(perm)
            }
        }
        return deniedList
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only the settings screen's result is handled here. The permissions are rechecked because
        // the user may have changed them there.
        if (requestCode == CONST_SETTINGS_REQUEST_CODE) {
            activity?.also { ctx ->
                totalPermissions?.also { total ->
                    if (Build.VERSION.SDK_INT < 23) {
                        listener?.onAllGranted(arrayListOf(*total))
                        release()

                    } else {
                        val deniedList = mutableListOf<String>()
                        for (perm in total) {
                            if (ContextCompat.checkSelfPermission(
                                    ctx,
                                    perm
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                deniedList.add(perm)
                            }
                        }
                        if (deniedList.isEmpty()) {
                            listener?.onAllGranted(arrayListOf(*total))

                        } else {
                            listener?.onPartDenied(deniedList)
                        }
                    }
                }
            }
            release()
        }

    }

    /**
     * Clears the listener so the destroyed fragment keeps no reference to the caller.
     */
    override fun onDestroy() {
        super.onDestroy()
        release()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An interrupted request delivers empty arrays: nothing was granted, so the permissions
        // asked for are reported denied.
        if (grantResults.isEmpty()) {
            deniedPermissions?.let { listener?.onPartDenied(it) }
            release()
            return
        }
        // grantResults shares indexes with permissions.
        val denied = arrayListOf<String>().apply {
            permissions.forEachIndexed { index, s ->
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    add(s)
                }
            }
        }
        if (denied.isEmpty()) {
            totalPermissions?.also { total ->
                listener?.onAllGranted(arrayListOf(*total))
            }
            release()
        } else {
            // The listener and stored state are kept while the settings screen is open, because
            // onActivityResult reports the outcome.
            if (somePermissionPermanentlyDenied(denied) && isDefaultDeniedHandle) {
                AppSettingsDialog.Builder(this)
                    .setRequestCode(CONST_SETTINGS_REQUEST_CODE)
                    .build()
                    .show()
            } else {
                listener?.onPartDenied(denied)
                release()
            }
        }
    }

    /**
     * Counts a denied permission as permanent when the system no longer offers a rationale for it.
     * For example, a denied CAMERA with rationale false returns true.
     */
    private fun somePermissionPermanentlyDenied(perms: List<String>): Boolean {
        for (deniedPermission in perms) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(basicContext, deniedPermission)) {
                return true
            }
        }
        return false
    }

}
