/*
 * Gson response body: door_closed fills doorClose, and status defaults to 0.
 */
package ai.autox.android.xtaxi.passenger.order.bean

import com.google.gson.annotations.SerializedName

class PickupStatusRes {
    @SerializedName("door_closed")
    var doorClose = false

    var status = 0
}
