/*
 * Wraps a list of City and flattens it into a Parcel as an Int count followed by each City's own
 * fields.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable

data class CityList(
    val city_list: List<City>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // size first, then each city without a null marker
        parcel.writeInt(city_list.size)
        for (city in city_list) {
            city.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CityList> {
        override fun createFromParcel(parcel: Parcel): CityList {
            // The count tells how many City records follow. Because there is no marker for each
            // item, a wrong count misaligns every later read.
            val size = parcel.readInt()
            val list = ArrayList<City>(size)
            for (i in 0 until size) {
                // For a count of 3, this calls City.CREATOR three times, and each call consumes
                // three strings.
                list.add(City.CREATOR.createFromParcel(parcel))
            }
            return CityList(list)
        }

        override fun newArray(size: Int): Array<CityList?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CityList> = Creator()
    }
}
