/*
 * Null-checks latitude/longitude pairs before building an AMap LatLng.
 */
package ai.autox.android.xtaxi.passenger.map.domian.controller

import com.amap.api.maps.model.LatLng

/**
 * When both values are present, it runs block and then returns null. Otherwise it skips block and
 * returns a message; for example, (31.2, null) yields "...latitude = 31.2, longitude = null".
 */
inline fun checkLegal(
    latitude: Double?,
    longitude: Double?,
    block: (LatLng) -> Unit
): String? {
    var errMsg: String? = ""
    val result = if (null != latitude && null != longitude) {
        true
    } else {
        errMsg = "Can not be null.  latitude = $latitude, longitude = $longitude"
        false
    }
    if (result) {
        block.invoke(LatLng(latitude!!, longitude!!))
        errMsg = null
    }
    return errMsg
}

/**
 * Returns null if either coordinate is null; no range is checked.
 */
fun getLegalLatLon(latitude: Double?, longitude: Double?): LatLng? {
    if (null == latitude) {
        return null
    }
    return if (null == longitude) {
        null
    } else {
        LatLng(latitude, longitude)
    }
}
