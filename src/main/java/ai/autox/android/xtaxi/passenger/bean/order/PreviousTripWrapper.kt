/*
 * Pairs an optional previous trip with a curb flag that starts as true.
 */
package ai.autox.android.xtaxi.passenger.bean.order

class PreviousTripWrapper(
    var trip:PreviousTrip? = null
) {

    private var isInCurb = true

    fun setInCurb(isInCurb:Boolean){
        this.isInCurb = isInCurb
    }

    /**
     * Returns true only when the flag is set and a trip is present.
     */
    fun isInCurb() : Boolean{
        return isInCurb && trip != null
    }

}
