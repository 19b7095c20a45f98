/*
 * Callbacks for permission request outcomes; each has an empty default, so an implementer
 * overrides only the ones it needs.
 */
package ai.autox.android.xtaxi.core.permission

interface PermissionListener {
    fun onAllGranted(permissions: List<String>) {}

    fun onPartDenied(permissions: List<String>) {}

    fun onShouldShowRational(permissions: String) {}
}
