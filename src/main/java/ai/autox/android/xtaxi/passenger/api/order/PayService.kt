/*
 * Starts payment for an order from an Activity and returns an Observable of String that the caller
 * must subscribe to.
 */
package ai.autox.android.xtaxi.passenger.api.order

import android.app.Activity

import io.reactivex.Observable

interface PayService {

    fun pay(orderId: String, context: Activity): Observable<String>

}
