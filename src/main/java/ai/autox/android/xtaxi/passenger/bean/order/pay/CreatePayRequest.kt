/*
 * Carries the ID of the order a payment is being created for.
 */
package ai.autox.android.xtaxi.passenger.bean.order.pay

class CreatePayRequest(
  val order_id: String
)
