package ai.autox.android.xtaxi.passenger.bean.map.data

/**
 * The map camera once it stops: its target point and zoom.
 */
data class MapCameraPostion(
    val latitude: Double,
    val longitude: Double,
    val zoom: Float
)
