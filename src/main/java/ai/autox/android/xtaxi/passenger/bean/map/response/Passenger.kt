/*
 * Parcelable passenger contact holding a mobile number and a name, which toString prints with both
 * values quoted.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Passenger(
    val mobile: String,
    val name: String
) : Parcelable {

    override fun toString(): String {
        return "Passenger(mobile='$mobile', name='$name')"
    }
}
