/*
 * Extension functions converting between StationInfo and Google Maps LatLng by copying latitude
 * and longitude.
 */
@file:JvmName("GoogleUtilsKt")

package ai.autox.android.xtaxi.passenger.map.utils

import ai.autox.android.xtaxi.passenger.bean.order.StationInfo

import com.google.android.gms.maps.model.LatLng

fun StationInfo.toGoogleLatlng() = LatLng(lat, lon)

fun LatLng.toStationInfo(name: String = "") = StationInfo(
    latitude,
    longitude,
    name
)
