/*
 * Holds a driver's id, level, phone number, name and picture link, and passes them between Android
 * components as a Parcelable. writeToParcel and the Creator handle the same five values in the
 * same order.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable

data class Driver(
        val id: String,
        val level   : Int,
        val mobile  : String,
        val name    : String,
        val picture_url: String) : Parcelable {

    override fun toString(): String {
        return "Driver(id='${id}', level=${level}, mobile='${mobile}', name='${name}', picture_url='${picture_url}')"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(level)
        dest.writeString(mobile)
        dest.writeString(name)
        dest.writeString(picture_url)
    }

    class Creator : Parcelable.Creator<Driver> {
        override fun createFromParcel(source: Parcel): Driver {
            // Every field is non-null, so each string read is forced with !! and throws if the
            // parcel holds null in that slot.
            return Driver(
                    source.readString()!!
                    , source.readInt()
                    , source.readString()!!
                    , source.readString()!!
                    , source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Driver?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Driver> = Creator()
    }

}
