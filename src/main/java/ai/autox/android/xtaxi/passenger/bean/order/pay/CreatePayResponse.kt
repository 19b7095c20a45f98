/*
 * Holds the serialized app_sdk_request string from a payment response, defaulting to empty.
 */
package ai.autox.android.xtaxi.passenger.bean.order.pay

import com.google.gson.annotations.SerializedName

class CreatePayResponse(
  @SerializedName("app_sdk_request") var appSdkRequest: String = "",
)
