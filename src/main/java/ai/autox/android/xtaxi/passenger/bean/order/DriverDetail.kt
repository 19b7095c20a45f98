/*
 * Holds a driver's id, level, mobile, name and picture URL, all required.
 */
package ai.autox.android.xtaxi.passenger.bean.order

class DriverDetail(
    val id: String,
    val level: Int,
    val mobile: String,
    val name: String,
    val picture_url: String
) {
    /**
     * Not a data class, so equality stays by identity and this override supplies the readable
     * text.
     */
    override fun toString(): String {
        return "DriverDetail(id='$id', level=$level, mobile='$mobile', name='$name', picture_url='$picture_url')"
    }
}
