/*
 * Groups nullable api, ret and v values with a CurTimeData payload, all null by default.
 */
package ai.autox.android.xtaxi.passenger.bean.tool

data class TimeData(
    val api: String? = null,
    val data: CurTimeData? = null,
    val ret: List<String>? = null,
    val v: String? = null
)
