/*
 * Gson reads whitelist_user into a flag that defaults to false.
 */
package ai.autox.android.xtaxi.passenger.bean.login

import com.google.gson.annotations.SerializedName

class WhitelistResponse {
    @SerializedName("whitelist_user")
    var whitelistUser: Boolean = false
}
