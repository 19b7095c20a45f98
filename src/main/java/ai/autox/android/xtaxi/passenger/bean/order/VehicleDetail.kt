/*
 * Holds a vehicle's asset ID, color, model, ID and plate, all nullable.
 */
package ai.autox.android.xtaxi.passenger.bean.order

class VehicleDetail(
  val asset_id: Int?,
  val car_color: String?,
  val car_model: String?,
  val id: String?,
  val plate: String?,
)
