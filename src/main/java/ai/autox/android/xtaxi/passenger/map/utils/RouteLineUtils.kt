/*
 * Maps a route segment's traffic state code (0 to 5, as in the constants below) to a color, a
 * texture resource, or an index into the texture lists. Each function has its own fallback for
 * null and out-of-range codes, so callers can pass raw values.
 */
package ai.autox.android.xtaxi.passenger.map.utils

import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.map.R
import androidx.core.content.ContextCompat

object RouteLineUtils {

    /**  路况：0： 未知 1：畅通 2：缓行 3：拥堵 4：非常拥堵 5：其他
     * */
    const val unKnown = 0
    const val unBlocked = 1
    const val slow = 2
    const val congestion = 3
    const val severeCongestion = 4
    const val other = 5

    /**
     * Indexed by state code. Positions 0 and 1 both hold ic_path1, so unknown and unblocked share
     * a texture, as they do in getCustomTexture for codes 0 to 5.
     */
    val textureList1 = listOf(
        R.mipmap.ic_path1,
        R.mipmap.ic_path1,
        R.mipmap.ic_path2,
        R.mipmap.ic_path3,
        R.mipmap.ic_path4,
        R.mipmap.ic_path5
    )

    val textureList2 = listOf(
        R.mipmap.ic_path_1,
        R.mipmap.ic_path_1,
        R.mipmap.ic_path_2,
        R.mipmap.ic_path_3,
        R.mipmap.ic_path_4,
        R.mipmap.ic_path_5
    )

    /**
     * Unknown and unblocked share green. Code 5, null and any value outside 0 to 4 fall to grey.
     */
    fun getRouteLineColor(state: Int?): Int {
        return when (state) {
            unKnown, unBlocked -> ContextCompat.getColor(ResContext.appContext, R.color.green_81c6a3)
            slow -> ContextCompat.getColor(ResContext.appContext, R.color.yellow_ffdea2)
            congestion -> ContextCompat.getColor(ResContext.appContext, R.color.pink_ff9c83)
            severeCongestion -> ContextCompat.getColor(ResContext.appContext, R.color.brown_8f4d4d)
            else -> ContextCompat.getColor(ResContext.appContext, R.color.grey_949fb1)
        }
    }

    fun getCustomTexture(state: Int?): Int? {
        // Null yields null rather than a texture, and any code above 5 gets the same texture as
        // code 5.
        state ?: return null
        return when (state) {
            unKnown -> R.mipmap.ic_path1
            unBlocked -> R.mipmap.ic_path1
            slow -> R.mipmap.ic_path2
            congestion -> R.mipmap.ic_path3
            severeCongestion -> R.mipmap.ic_path4
            other -> R.mipmap.ic_path5
            else -> R.mipmap.ic_path5
        }
    }

    /**
     * Codes 0 to 4 map to themselves. Code 5, null and any other value give 0.
     */
    fun covertTextureIndex(state: Int?): Int {
        return when (state) {
            unKnown -> 0
            unBlocked -> 1
            slow -> 2
            congestion -> 3
            severeCongestion -> 4
            else -> 0
        }
    }
}
