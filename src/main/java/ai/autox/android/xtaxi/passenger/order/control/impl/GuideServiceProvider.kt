/*
 * Implements GuideService by forwarding each call, with its step number unchanged, to GuideUtils.
 */
package ai.autox.android.xtaxi.passenger.order.control.impl

import ai.autox.android.xtaxi.passenger.api.order.GuideService
import ai.autox.android.xtaxi.passenger.order.utils.GuideUtils

class GuideServiceProvider : GuideService {
    override fun setAlreadyGuide(step: Int) {
        GuideUtils.setAlreadyGuide(step)
    }

    override fun isNeedGuide(step: Int): Boolean {
        return GuideUtils.isNeedGuide(step)
    }

}
