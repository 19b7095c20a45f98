/*
 * Parcelable parking status holding a stage code, a timestamp and an optional parking-space model,
 * with equality and hashing based on stage alone.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Parking(
    val stage: Int,
    val timestamp: Long,
    val parkingSpaceModel: ParkingSpaceModel?
) : Parcelable {
    companion object {

        /**
         * 巡航中
         */
        val STAGE_CRUISE = 1

        /**
         * 泊车中
         */
        val STAGE_PARKING = 2

        /**
         * 泊车已停好
         */
        val STAGE_PARKING_PARKED = 3

        /**
         * 泊车未停好
         */
        val STAGE_PARKING_FAILED = 4
    }

    override fun equals(other: Any?): Boolean {
        // Timestamp and parkingSpaceModel are ignored, so two STAGE_PARKING (2) updates at
        // different times compare equal.
        return other is Parking && other.stage == this.stage
    }

    override fun hashCode(): Int {
        // 与 equals 保持一致，只按 stage 计算
        return stage
    }
}
