/*
 * Describes a city by its code and its Chinese and English names, and writes them to a Parcel as
 * three strings that are read back in the same order. CityList writes and reads each City through
 * these same methods, so changing the order here also changes CityList's format.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable

data class City(
    val city_code: String,   // 城市代码
    val name_cn: String,   // 城市中文名称
    val name_en: String   // 城市英文名称
) : Parcelable {

    override fun toString(): String {
        return "City(city_code='$city_code', name_cn='$name_cn', name_en='$name_en')"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(city_code)
        parcel.writeString(name_cn)
        parcel.writeString(name_en)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<City> {
        override fun createFromParcel(parcel: Parcel): City {
            return City(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<City?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<City> = Creator()
    }
}
