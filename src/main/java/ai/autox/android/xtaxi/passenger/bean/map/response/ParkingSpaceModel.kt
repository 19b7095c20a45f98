/*
 * Parcelable record that pairs the planned and actual parking outcome: space ids and head-in or
 * head-out direction codes, plus free-text info.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ParkingSpaceModel(
    /**
     * 计划停车位 ID
     */
    val expected_parking_space_id: String,
    /**
     * 实际停车位 ID
     */
    val actual_parking_space_id: String,
    /**
     * 实际朝向，取值 HEAD_IN / HEAD_OUT
     */
    val actual_direction: Int,
    /**
     * 计划朝向，取值 HEAD_IN / HEAD_OUT
     */
    val expected_direction: Int,
    val info: String

) : Parcelable {
    /**
     * Direction codes read by actual_direction and expected_direction, where HEAD_IN is 1 and
     * HEAD_OUT is 2.
     */
    companion object {
        val HEAD_IN = 1

        val HEAD_OUT = 2
    }

    override fun toString(): String {
        return "ParkingSpaceModel(expected_parking_space_id='$expected_parking_space_id', " +
                "actual_parking_space_id='$actual_parking_space_id', actual_direction=$actual_direction, " +
                "expected_direction=$expected_direction, info='$info')"
    }
}
