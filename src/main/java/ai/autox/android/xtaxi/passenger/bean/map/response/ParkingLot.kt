/*
 * Parcelable parking lot made of lane outlines on one level, identified by level_id.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import ai.autox.android.xtaxi.passenger.bean.base.Lane
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ParkingLot(
    val lane: List<Lane>,
    val level_id: Int
) : Parcelable
