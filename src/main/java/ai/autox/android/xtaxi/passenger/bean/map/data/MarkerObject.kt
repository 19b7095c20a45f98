/*
 * Pairs an optional name and integer flag, both null by default.
 */
package ai.autox.android.xtaxi.passenger.bean.map.data

class MarkerObject(
    var name: String? = null,

    var flag: Int? = null
) {
    override fun toString(): String {
        return "MarkerObject(name=$name, flag=$flag)"
    }
}
