package ai.autox.android.xtaxi.passenger.api.map

/**
 * Implementations get onCancel instead of onFinish when an animation is stopped or replaced.
 */
interface MapAnimationCallback {
    /**
     * Callback when the animation finishes successfully.
     */
    fun onFinish()

    /**
     * Callback when the animation stops or is replaced by a new animation before it runs to finish.
     */
    fun onCancel()

}
