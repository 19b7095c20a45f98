/*
 * Carries a pull-over status with type, stage and timestamp, and treats two instances as equal by
 * type alone.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @Description 靠边停车状态：
 * type 取值：PULLOVER_DESTINATION / PULLOVER_HYBRID / PULLOVER_MRC
 */
@Parcelize
data class PulloverModel(
    val type: Int,
    val stage: Int,
    val timestamp: Float

) :Parcelable {

    override fun toString(): String {
        return "PulloverModel(type=$type, stage=$stage)"
    }

    /**
     * Ignores stage and timestamp, so a type-1 model at stage 0 equals a type-1 model at stage 2.
     */
    override fun equals(other: Any?): Boolean {
        return other is PulloverModel && type == other.type
    }

    /**
     * Returning type keeps hashes consistent with equals.
     */
    override fun hashCode(): Int {
        return type
    }

    companion object {
        val PULLOVER_DESTINATION = 1
        val PULLOVER_HYBRID = 2
        val PULLOVER_MRC = 3
    }
}
