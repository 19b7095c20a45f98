/*
 * Converts the app's station and lane beans to and from map LatLng values. It also shifts latitude
 * and longitude by a computed offset. GCJ2WGSLat and GCJ2WGSLon each get a raw offset from
 * transformLat or transformLon, scale it into degrees, and subtract it from the input.
 */
package ai.autox.android.xtaxi.passenger.map.utils

import ai.autox.android.xtaxi.passenger.bean.base.Lane
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.domian.controller.getLegalLatLon
import com.amap.api.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin
import kotlin.math.sqrt

fun StationInfo.toLatLang(): LatLng {
    return LatLng(
        this.lat,
        this.lon
    )
}

fun Lane.toLatLang(): LatLng {
    return LatLng(
        this.lat,
        this.lon
    )
}

/**
 * Unlike toLatLang, this returns whatever getLegalLatLon gives, which may be null, so callers must
 * handle a missing point.
 */
fun StationInfo.toLegalLatLang(): LatLng? {
    return getLegalLatLon(
        this.lat,
        this.lon
    )
}

fun LatLng.toStationInfo(name: String = ""): StationInfo {
    return StationInfo(
        this.latitude,
        this.longitude,
        name
    )
}

fun GCJ2WGSLat(lat: Double, lng: Double): Double {
    var wgLat: Double
    val pi = Math.PI
    val a = 6378245.0
    val ee = 0.00669342162296594323
    // The inputs are shifted so both arguments are zero at lng 105, lat 35. There transformLat(0,
    // 0) returns -100.0, because every sine and the square root vanish.
    var dLat = transformLat(lng - 105.0, lat - 35.0)
    val radLat = lat / 180.0 * pi
    var magic = Math.sin(radLat)
    magic = 1 - ee * magic * magic
    val sqrtMagic = Math.sqrt(magic)
    // Dividing by a radius term that varies with sin²(lat), times π/180, turns the raw offset into
    // degrees of latitude.
    dLat = dLat * 180.0 / (a * (1 - ee) / (magic * sqrtMagic) * pi)
    wgLat = lat - dLat
    return wgLat
}

fun GCJ2WGSLon(lat: Double, lng: Double): Double {
    var wgLon: Double
    val pi = Math.PI
    val a = 6378245.0
    val ee = 0.00669342162296594323
    var dLng = transformLon(lng - 105.0, lat - 35.0)
    val radLat = lat / 180.0 * pi
    var magic = Math.sin(radLat)
    magic = 1 - ee * magic * magic
    val sqrtMagic = Math.sqrt(magic)
    // The longitude scaling also multiplies by cos(radLat), so the same raw offset becomes a
    // larger degree shift as latitude grows.
    dLng = dLng * 180.0 / (a / sqrtMagic * Math.cos(radLat) * pi)
    wgLon = lng - dLng
    return wgLon
}

fun transformLon(x: Double, y: Double): Double {
    // At x = y = 0 the sines and square root are zero, leaving 300.0 from the last added line.
    var dLon = 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
    dLon += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
    dLon += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
    dLon += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0
    dLon += 300.0 + x + 2.0 * y + 0.1 * x * x
    return dLon
}

fun transformLat(x: Double, y: Double): Double {
    var dLat =
        -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
    dLat += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
    dLat += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0
    dLat += (160.0 * sin(y / 12.0 * PI) + 320 * sin(y * PI / 30.0)) * 2.0 / 3.0
    return dLat
}
