/*
 * Maps a numeric car type id to drawable resources: one map marker and one larger vehicle picture
 * for each type.
 */
package ai.autox.android.xtaxi.passenger.utils

import ai.autox.android.xtaxi.core.common.R

object CarTypeUtils {

    /**
     * Ids 0 and 3 share the white marker and 5 and 7 share one marker. Any other id, negative ones
     * included, falls back to the black marker.
     */
    fun getCarResId(id: Int): Int {
        return when (id) {
            0 -> R.mipmap.ic_car_marker_white
            1 -> R.mipmap.ic_car_marker_mkz_black
            2 -> R.mipmap.ic_car_marker_black
            3 -> R.mipmap.ic_car_marker_white
            4 -> R.mipmap.ic_car_marker_inspire
            5 -> R.mipmap.ic_car_marker_hihpix
            6 -> R.mipmap.ic_car_marker_byd_white
            7 -> R.mipmap.ic_car_marker_hihpix
            8 -> R.mipmap.ic_car_marker_pacifica_blue
            else -> R.mipmap.ic_car_marker_black
        }
    }


    /**
     * Uses the same id pairs as getCarResId, 0/3 and 5/7, and any unknown id gets the black
     * picture.
     */
    fun getCarImage(id: Int): Int {
        return when (id) {
            0 -> R.mipmap.ic_car_type_dajielong_white
            1 -> R.mipmap.ic_car_type_mkz
            2 -> R.mipmap.ic_car_type_dajielong_black
            3 -> R.mipmap.ic_car_type_dajielong_white
            4 -> R.mipmap.ic_car_type_inspire
            5 -> R.mipmap.ic_car_type_hihpix_white
            6 -> R.mipmap.ic_car_type_byd
            7 -> R.mipmap.ic_car_type_hihpix_white
            8 -> R.mipmap.ic_car_type_pacifica_blue
            else -> R.mipmap.ic_car_type_dajielong_black
        }

    }

}
