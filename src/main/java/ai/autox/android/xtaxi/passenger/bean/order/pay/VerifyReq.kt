/*
 * Builds a payment result from a raw key-value map, copying the status, result and memo, then
 * parsing the result as JSON to find the response message and signature.
 */
package ai.autox.android.xtaxi.passenger.bean.order.pay

import org.json.JSONObject

class VerifyReq internal constructor(rawResult: Map<String, String?>) {
  var trade_status: String?
  var message: String? = null
    private set
  var sign: String? = null
    private set
  val result: String?
  val memo: String?

  init {
    trade_status = rawResult[KEY_RESULT_STATUS]
    result = rawResult[KEY_RESULT]
    memo = rawResult[KEY_MEMO]
    // result 为 json 时，优先取 alipay_trade_app_pay_response 中的签名，否则取顶层签名
    var jsonObj: JSONObject? = null
    // If result is null or not valid JSON, the exception is swallowed, so message and sign stay
    // null.
    try {
      jsonObj = JSONObject(result!!)
    } catch (e: Exception) {

    }
    if (null != jsonObj) {
      val response = jsonObj.optJSONObject("alipay_trade_app_pay_response")
      if (null != response) {
        message = response.toString()
        sign = response.optString("sign")
      }
      // optString returns an empty string for a missing key, so an absent nested sign falls back
      // to the top-level sign, or to an empty string.
      if (sign.isNullOrEmpty()) {
        sign = jsonObj.optString("sign")
      }
    }
  }

  companion object {
    /**
     * 响应状态
     */
    private const val KEY_RESULT_STATUS = "resultStatus"
    /**
     * 响应报文
     */
    private const val KEY_RESULT = "result"
    /**
     * 响应提示
     */
    private const val KEY_MEMO = "memo"
  }
}
