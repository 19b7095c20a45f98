/*
 * Gson maps the JSON info object onto nested user details, while token stays outside JSON.
 */
package ai.autox.android.xtaxi.passenger.bean.login

import com.google.gson.annotations.SerializedName

class LoginResponse {
    /**
     * Gson skips transient fields, so token is set only in code.
     */
    @Transient
    var token: String? = null

    @SerializedName("info")
    var info: UserInfo? = null

    class UserInfo {
        @SerializedName("account")
        var account: String = ""

        @SerializedName("phone_number")
        var phoneNumber: String = ""

        @SerializedName("rider_id")
        var riderId: String = ""
    }
}
