/*
 * Callbacks for app foreground, background and activity-creation events, each a default no-op.
 */
package ai.autox.android.xtaxi.core.utils

import android.app.Activity

interface AppStateListener {

    fun onAppChangeToForeGround(activity: Activity) {}

    fun onAppChangeToBackground(activity: Activity) {}

    fun onActivityCreate(activity: Activity) {}
}
