/*
 * Geometry helpers on LatLng pairs: a point a given fraction of the way between two points, and
 * the compass bearing from one point to another in degrees. Both are stateless and read only their
 * arguments.
 */
package ai.autox.android.xtaxi.passenger.map.utils

import com.google.android.gms.maps.model.LatLng
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sign
import kotlin.math.sin

class GMapSmoothHelper {


    /**
     * A fraction of 0 gives a and 1 gives b; latitude is linear and longitude wraps. For example,
     * 179 to -179 gives a delta of -358, corrected to 2, so fraction 0.5 gives 180 rather than 0.
     */
    fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng {
        val lat = (b.latitude - a.latitude) * fraction + a.latitude
        var lngDelta = b.longitude - a.longitude
        // Take the shortest path across the 180th meridian.
        if (abs(lngDelta) > 180) {
            lngDelta -= sign(lngDelta) * 360
        }
        val lng = lngDelta * fraction + a.longitude
        return LatLng(lat, lng)
    }

    fun computeAzimuth(la1: LatLng, la2: LatLng): Float {
        var result = 0f
        val d = 1.0
        var lat1 = la1.latitude
        var lon1 = la1.longitude
        var lat2 = la2.latitude
        var lon2 = la2.longitude
        //坐标化成整数进行计算
        val ilat1 = (0.5 + lat1 * 360000).toInt()
        val ilat2 = (0.5 + lat2 * 360000).toInt()
        val ilon1 = (0.5 + lon1 * 360000).toInt()
        val ilon2 = (0.5 + lon2 * 360000).toInt()
        //化成弧度
        lat1 = Math.toRadians(d * lat1)
        lon1 = Math.toRadians(d * lon1)
        lat2 = Math.toRadians(d * lat2)
        lon2 = Math.toRadians(d * lon2)
        // Identical points return 0; the same longitude returns 0 going north and 180 going south.
        if (ilat1 == ilat2 && ilon1 == ilon2) {
        } else if (ilon1 == ilon2) {
            if (ilat1 > ilat2) result = 180.0f
        } else {
            // c is the central angle between the points and A the signed angle from north. asin
            // only spans -90 to 90, so the branches below map A into its quadrant, e.g. A = -45
            // going north-west becomes 315 and A = 30 going south-east becomes 150.
            val c = acos(sin(lat2) * sin(lat1) + cos(lat2) * cos(lat1) * cos(lon2 - lon1))
            val A = asin(cos(lat2) * sin(lon2 - lon1) / sin(c))
            result = Math.toDegrees(A.toDouble()).toFloat()
            // Equal rounded latitudes match no branch, so the raw A is returned.
            if (ilat2 > ilat1 && ilon2 > ilon1) {
            } else if (ilat2 < ilat1 && ilon2 < ilon1) {
                result = 180.0f - result
            } else if (ilat2 < ilat1 && ilon2 > ilon1) {
                result = 180.0f - result
            } else if (ilat2 > ilat1 && ilon2 < ilon1) {
                result += 360f
            }
        }
        return result
    }

}
