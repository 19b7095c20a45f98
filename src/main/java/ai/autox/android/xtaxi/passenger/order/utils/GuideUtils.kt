/*
 * Stores, per rider and per step, whether onboarding still needs showing, using a key made from
 * the current rider id and the step number in SpUtils.
 */
package ai.autox.android.xtaxi.passenger.order.utils

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.bean.login.LoginResponse
import ai.autox.android.xtaxi.passenger.utils.SpUtils

/**
 * 新手引导页，用户引导工具类
 */
object GuideUtils {

    /**
     * Writes false, so isNeedGuide returns false from then on for this rider and step.
     */
    fun setAlreadyGuide(step: Int) {
        val userId = ServiceManager.getInstance().getService(LoginService::class.java).getCurrentUserInfo()?.riderId
        SpUtils.putBoolean((userId + step), false)
    }

    /**
     * Steps never recorded default to true and are shown.
     */
    fun isNeedGuide(step: Int): Boolean {
        val userId = ServiceManager.getInstance().getService(LoginService::class.java).getCurrentUserInfo()?.riderId
        return SpUtils.getBoolean( (userId + step), true)
    }
}
