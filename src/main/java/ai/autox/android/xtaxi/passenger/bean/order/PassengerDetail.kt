/*
 * Holds a passenger's mobile number and name and prints both.
 */
package ai.autox.android.xtaxi.passenger.bean.order

class PassengerDetail(val mobile: String, val name: String) {

    override fun toString(): String {
        return "PassengerDetail(mobile='$mobile', name='$name')"
    }
}
