/*
 * Parcelable parking space with an id, its lanes and a level number, where identity ignores the
 * lanes.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import ai.autox.android.xtaxi.passenger.bean.base.Lane
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ParkingSpace(
    val id: String,
    val lane: List<Lane>,
    val level_id: Int
) : Parcelable {

    override fun toString(): String {
        return "ParkingSpace(id='$id', lane=$lane, level_id=$level_id)"
    }

    // 只按 id 和 level_id 判断相等，不比较 lane
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ParkingSpace

        // Example: id "A1" on levels 1 and 2 gives two different spaces, while the same id and
        // level with different lanes are equal.
        if (id != other.id) return false
        return level_id == other.level_id
    }

    override fun hashCode(): Int {
        // 与 equals 保持一致，不含 lane
        return id.hashCode() * 31 + level_id
    }
}
