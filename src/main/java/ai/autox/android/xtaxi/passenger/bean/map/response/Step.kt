/*
 * Describes one route step with an optional instruction and lane polyline, both defaulting to
 * null.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import ai.autox.android.xtaxi.passenger.bean.base.Lane
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Step(
    val instruction: String? = null,
    val polyline: List<Lane>? = null
) : Parcelable
