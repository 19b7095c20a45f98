/*
 * Holds one nullable time value t, which is null by default.
 */
package ai.autox.android.xtaxi.passenger.bean.tool

data class CurTimeData(
    val t: String? = null
)
