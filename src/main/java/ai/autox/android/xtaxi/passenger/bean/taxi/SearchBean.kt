/*
 * Parcelable search place with coordinates and optional metadata; several fields are mutable so
 * the history code can change them in place.
 */
package ai.autox.android.xtaxi.passenger.bean.taxi

import ai.autox.android.xtaxi.passenger.bean.order.PreviousTrip
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SearchBean(
    val name: String,
    val address: String?,
    val lat: Double,
    val lon: Double,
    var source: String? = null,
    val citycode: String? = null,
    var type: String? = null,
    var inOperationArea: Boolean? = null,
    var geoDistance: Double? = null,
    var isSearchResult: Boolean = false
) : Parcelable {
    override fun toString(): String {
        return "SearchBean(name='$name', address=$address, lat=$lat, lon=$lon, source=$source, citycode=$citycode, type=$type, inOperationArea=$inOperationArea, geoDistance=$geoDistance, isSearchResult=$isSearchResult)"
    }

    /**
     * This is an overload, not an override of Any.equals. It matches a previous trip by name and
     * address only, ignores coordinates, and never matches null.
     */
    fun equals(previousTrip: PreviousTrip?): Boolean {
        return previousTrip != null && previousTrip.name == name && previousTrip.address == address
    }
}
