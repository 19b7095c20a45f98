/*
 * Controls the Flutter container's visibility, removal and fragment launching. Visibility changes
 * can report completion through a callback.
 */
package ai.autox.android.xtaxi.passenger.flutter

interface FlutterContainerService {

    fun setFlutterContainerVisibility(visible: Boolean, isPop: Boolean = false, doneCallback: (() -> Unit)? = null)

    fun startFragmentFromFlutterContainer()

    fun isFlutterContainerShow(): Boolean

    fun removeFlutterContainer()

}
