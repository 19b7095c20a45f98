/*
 * Answers and records, per Int step, whether a beginner guide must still be shown; the companion
 * defines steps 1 through 5, yet any Int is accepted.
 */
package ai.autox.android.xtaxi.passenger.api.order

interface GuideService {

    /**
     * 是否需要该步骤的新手引导
     */
    fun isNeedGuide(step: Int): Boolean

    /**
     * 标记该步骤已引导
     */
    fun setAlreadyGuide(step: Int)

    companion object {
        /**
         * 引导页步骤
         */
        const val GUIDE_STEP_1 = 1
        const val GUIDE_STEP_2 = 2
        const val GUIDE_STEP_3 = 3
        const val GUIDE_STEP_4 = 4
        const val GUIDE_STEP_5 = 5
    }
}
