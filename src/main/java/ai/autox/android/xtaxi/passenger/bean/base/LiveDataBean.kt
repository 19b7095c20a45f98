/*
 * Pairs optional result data with an error code and message, which default to 0 and null.
 */
package ai.autox.android.xtaxi.passenger.bean.base

class LiveDataBean<Data>(
    var data: Data? = null,
    var errCode: Int = 0,
    var errMsg: String? = null
) {
    override fun toString(): String {
        return "LiveDataBean(data=$data, errCode=$errCode, errMsg=$errMsg)"
    }
}
