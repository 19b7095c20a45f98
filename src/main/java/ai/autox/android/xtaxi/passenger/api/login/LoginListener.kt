/*
 * Declares login callbacks for success, failure, verification result and logout success. Every
 * method has an empty default body, so an implementer overrides only the events it needs.
 */
package ai.autox.android.xtaxi.passenger.api.login

import ai.autox.android.xtaxi.passenger.bean.login.LoginResponse

interface LoginListener {

    fun onLoginSuccess(info: LoginResponse.UserInfo, type: Int) {}

    fun onLoginFail(errCode: Int, errMsg: String, type: Int) {}

    /**
     * 校验预览信息
     */
    fun onLoginAndVerifyResult(info: LoginResponse.UserInfo, isPassed: Boolean) {}

    /**
     * 登出服务成功回调
     */
    fun onLoginOutSuccess(tag: String? = null) {}

}
