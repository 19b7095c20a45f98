/*
 * Gson-mapped body pairing a rider id with a heading and lat/lng coordinates.
 */
package ai.autox.android.xtaxi.passenger.bean.voice

import com.google.gson.annotations.SerializedName

data class PositionBody(
    @SerializedName("heading")
    val heading: Float,
    @SerializedName("rider_id")
    val riderId: String,

    @SerializedName("lat")
    val lat: Double,
    @SerializedName("lng")
    val lng: Double,
) {
    /**
     * Quotes every value, numbers included, unlike the generated data-class toString.
     */
    override fun toString(): String {
        return "PositionBody(heading='$heading', riderId='$riderId', lat='$lat', lng='$lng')"
    }
}
