/*
 * Turns a vehicle status into a parking scene and applies that scene to the ride screen according
 * to the order status. controlParkingScene acts only when the vehicle reports the parking driving
 * state and has parking data. It maps the parking stage, together with the expected versus actual
 * space and direction, to one Scene, or returns when no scene applies. The driver-received status
 * then updates the title, trip tips and map. Driver-arrived updates trip tips only, and the cost
 * status opens dialogs. Scenes a status does not handle are logged.
 */
package ai.autox.android.xtaxi.passenger.order.control

import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForComeContainerFragment
import ai.autox.android.xtaxi.passenger.bean.map.response.Parking
import ai.autox.android.xtaxi.passenger.bean.map.response.ParkingSpaceModel
import ai.autox.android.xtaxi.passenger.bean.map.response.VehicleStatusModel
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.fragmentation.SupportActivity
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.databinding.FragmentComeBinding
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.ComeViewModel
import ai.autox.android.xtaxi.passenger.utils.ALog

private const val TAG = "ParkingControl"

class ParkingControl(
    private val mapViewController: MapAbilityForComeContainerFragment,
    private val currentOrderControl: CurrentOrderManager,
    private val parkingDialogManager: ParkingDialogManager,
    private val activity: SupportActivity,
    private val binding: FragmentComeBinding,
    private val comeViewModel: ComeViewModel
) {
    /**
     *@param popToComeContainerFragment pop to comeContainerFragment
     */
    fun controlParkingScene(statusInfo: StatusInfo, popToComeContainerFragment: () -> Unit) {
        // The whole if works as an expression that yields the scene; each return inside it leaves
        // controlParkingScene, so no handler runs.
        val scene = if (statusInfo.vehicle_status
                ?.driving_state == VehicleStatusModel.STATE_PARKING
        ) {
            // Without parking data there is nothing to classify.
            val parking = statusInfo.vehicle_status?.parking ?: return

            val stage = parking.stage
            val parkingSpaceModel = parking.parkingSpaceModel

            // A null parkingSpaceModel makes both comparisons null == null, so it falls through to
            // no scene.
            if (stage == Parking.STAGE_PARKING) {
                //泊入化

                if (parkingSpaceModel?.expected_parking_space_id != parkingSpaceModel?.actual_parking_space_id) {//驶向新车位
                    // For example, an expected space id 7 with an actual id 9 means the vehicle is
                    // parking in a different space than planned.
                    Scene.GO_TO_NEW_SPACE
                } else if (parkingSpaceModel?.expected_direction != parkingSpaceModel?.actual_direction) {//原车位执行泊入或者泊出非预期
                    // Same space but a different direction. An actual HEAD_IN gives the head-in
                    // scene, and any other actual direction gives the head-out scene.
                    if (parkingSpaceModel?.actual_direction == ParkingSpaceModel.HEAD_IN) Scene.TOWARD_NOT_SUPPORT_HEAD_IN
                    else Scene.TOWARD_NOT_SUPPORT_HEAD_OUT
                } else return//原车位按照预期泊入已泊车
            } else if (stage == Parking.STAGE_CRUISE) {//巡航化
                // While cruising, a missing space model means a search is on; any space model
                // means the vehicle is driving to a space.
                if (parkingSpaceModel == null) Scene.FIND_NEW_SPACE
                else Scene.GO_TO_NEW_SPACE

            } else if (stage == Parking.STAGE_PARKING_FAILED) {
                // A failed parking without a space model offers options, which only the cost
                // status turns into a prompt dialog; with a space model it reports head-in as
                // unsupported.
                if (parkingSpaceModel == null) Scene.GIVE_OPTIONS else Scene.TOWARD_NOT_SUPPORT_HEAD_IN//暂为
            } else if (stage == Parking.STAGE_PARKING_PARKED) {//泊入完成化
                // Parked in a space other than the expected one gives CHOOSE_NEARBY, which only
                // the driver-arrival handler turns into a tip.
                if (parkingSpaceModel?.expected_parking_space_id != parkingSpaceModel?.actual_parking_space_id) Scene.CHOOSE_NEARBY
                else return//暂为
            } else Scene.TOWARD_NOT_SUPPORT_HEAD_IN//暂为
        } else return

        // Statuses other than these three leave the computed scene unused.
        when (statusInfo.status) {
            OrderStatus.ORDER_STATUS_DRIVER_RECEIVE -> dealScene103(scene)
            OrderStatus.ORDER_STATUS_DRIVER_ARRIVAL -> dealScene104(scene)
            OrderStatus.ORDER_STATUS_COST -> dealScene105(scene)
        }
    }

    private fun dealScene103(scene: Scene) {
        when (scene) {
            // tripTip is indexed by string resource id, and each tip set here is stored with the
            // value 1.
            Scene.TOWARD_NOT_SUPPORT_HEAD_IN -> comeViewModel.tripTip[R.string.not_supported_orientation_heading_in] = 1
            Scene.TOWARD_NOT_SUPPORT_HEAD_OUT -> comeViewModel.tripTip[R.string.not_supported_orientation_heading_out] = 1

            // Finding a new space removes the remaining route line and the end marker. If the
            // current route has a position, a breathing circle is shown there.
            Scene.FIND_NEW_SPACE -> {
                comeViewModel.titleControl.setPriorityText(R.string.find_new_parking_space)
                comeViewModel.tripTip[R.string.choose_nearby] = 1

                mapViewController.carMarker().removeNotDrivenLine()
                mapViewController.endMarker().remove()
                currentOrderControl.orderRoute.value?.position?.let {
                    mapViewController.parkingWaterRippleWidget().addBreatheCircle(StationInfo(it.lat, it.lon))
                }
            }

            // Driving to a new space takes back the title, the choose-nearby tip and the breathing
            // circle set by FIND_NEW_SPACE.
            Scene.GO_TO_NEW_SPACE -> {
                comeViewModel.titleControl.removePriorityText(R.string.find_new_parking_space)
                comeViewModel.tripTip.remove(R.string.choose_nearby)
                mapViewController.parkingWaterRippleWidget().removeBreatheCircle()
            }
            else -> {
                ALog.i(TAG, "dealScene103:$scene")
            }
        }
    }

    private fun dealScene104(scene: Scene) {
        when (scene) {
            Scene.TOWARD_NOT_SUPPORT_HEAD_IN -> comeViewModel.tripTip[R.string.not_supported_orientation_heading_in] = 1
            Scene.TOWARD_NOT_SUPPORT_HEAD_OUT -> comeViewModel.tripTip[R.string.not_supported_orientation_heading_out] = 1
            // CHOOSE_NEARBY adds its tip in this handler only; the driver-received handler adds
            // the same tip only through FIND_NEW_SPACE.
            Scene.CHOOSE_NEARBY -> comeViewModel.tripTip[R.string.choose_nearby] = 1
            else -> {
                ALog.i(TAG, "dealScene104:$scene")
            }
        }
    }

    private fun dealScene105(scene: Scene) {
        when (scene) {
            // Under the cost status, the direction scenes open a dialog that takes the same
            // message resources the other handlers put in tripTip.
            Scene.TOWARD_NOT_SUPPORT_HEAD_IN -> parkingDialogManager.showTowardDialog(R.string.not_supported_orientation_heading_in)

            Scene.TOWARD_NOT_SUPPORT_HEAD_OUT -> parkingDialogManager.showTowardDialog(R.string.not_supported_orientation_heading_out)

            Scene.GIVE_OPTIONS -> {
                // GIVE_OPTIONS is handled only under the cost status.
                parkingDialogManager.showPromptDialog()
            }

            else -> {
                ALog.i(TAG, "dealScene105:$scene")
            }
        }
    }
}
