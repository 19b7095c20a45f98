/*
 * Holds one page of a user's orders, with flags and cursors for the pages on either side and a
 * total document count.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

data class UserOrders(
    var data: List<DataUserOrder>? = null,
    var hasNext: Boolean = false,
    var hasPrev: Boolean = false,
    var next: String? = null,
    var prev: String? = null,
    var totalDocs: Int = 0
) {
    override fun toString(): String {
        // The quotes around next and prev make a null cursor print as 'null'.
        return "UserOrders(data=$data, hasNext=$hasNext, hasPrev=$hasPrev, next='$next', prev='$prev', totalDocs=$totalDocs)"
    }
}
