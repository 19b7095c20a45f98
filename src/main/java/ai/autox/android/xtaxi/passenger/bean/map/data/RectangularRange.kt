/*
 * Bounds a box by minimum and maximum latitude and longitude.
 */
package ai.autox.android.xtaxi.passenger.bean.map.data

data class RectangularRange(
    val minLatitude: Double,
    val maxLatitude: Double,
    val minLongitude: Double,
    val maxLongitude: Double
)
