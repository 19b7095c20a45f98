/*
 * Holds one vehicle's asset number, color, model, id and plate, and lets Android pass it between
 * components as a Parcelable by writing and reading these five fields in one fixed order.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable

data class Vehicle(
    val asset_id: Int,
    val car_color: String?,
    val car_model: String?,
    val id: String?,
    val plate: String?
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun toString(): String {
        // A null string field prints inside the quotes as the text null, e.g. car_color='null'.
        return "Vehicle(asset_id=$asset_id, car_color='$car_color', car_model='$car_model', id='$id', plate='$plate')"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(asset_id)
        parcel.writeString(car_color)
        parcel.writeString(car_model)
        parcel.writeString(id)
        parcel.writeString(plate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Vehicle> {
        override fun createFromParcel(parcel: Parcel): Vehicle {
            return Vehicle(parcel)
        }

        override fun newArray(size: Int): Array<Vehicle?> {
            return arrayOfNulls(size)
        }
    }
}
