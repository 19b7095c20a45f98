package ai.autox.android.xtaxi.passenger.proguardbean

import java.io.Serializable

/**
 * Options of a QR scan, handed to the capture screen as the extra "zxingConfig".
 */
class ZxingConfig : Serializable {
    /**
     * Also offer picking the code from an image in the album.
     */
    var isShowAlbum = false

    /**
     * Which screen asked for the scan.
     */
    var origin: String? = null
}
