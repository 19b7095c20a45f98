/*
 * Drives the shared parts of a confirm-point screen. initView sets up the title, icon and confirm
 * button. Other methods update the station name and button while the map searches for and settles
 * on a stopping point, and show a tip or a highlighted POI marker near a recent location. A
 * gesture observer registered at construction hides the tip and marker the first time gesture
 * state 1 arrives. onNewIntent re-arms that observer and reads the action type that gates the tip,
 * and the not_adsorbed view tag on dstnName links updateTextOfFinding and updateText.
 */
package ai.autox.android.xtaxi.passenger.order.control

import ai.autox.android.xtaxi.core.livedata.LiveDataEnhancerAbility
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.map.IconPointMapWidgetService
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.map.MapUtilService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.taxi.SearchBean
import ai.autox.android.xtaxi.passenger.constant.Constants
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.control.manager.TextManager
import ai.autox.android.xtaxi.passenger.order.databinding.FragmentConfirmBinding
import android.view.View

class ConfirmFragmentCommonControl(
    private val fragment: BaseFragment,
    private val gestureTypeLiveData: LiveDataEnhancerAbility<Int>,//手势状态
    private val poiMarker: IconPointMapWidgetService,// 高亮标记Poi点
    private val binding:FragmentConfirmBinding
) {

    /**
     * Read from arguments in onNewIntent. Only the value 2 lets updateTipDisplay show the tip or
     * marker, so the tip stays hidden until onNewIntent runs.
     */
    private var actionType: Int = 0

    /**
     * Latched true by gesture state 1 and reset only by onNewIntent. While it is true,
     * updateTipDisplay hides the tip and marker.
     */
    var isHideSelectTip = false

    init {
        gestureTypeLiveData.observeWithNotifyOnce(fragment, {
            if (it != null) {
                if (it == 1) {
                    if (isHideSelectTip.not()) {
                        //手势状态为1时隐藏选择标识
                        isHideSelectTip = true
                        hideSelectTip()
                    }
                }
            }
        }, "ConfirmFragmentCommonControl gestureType")
    }

    /**
     * Assigned after the init block in declaration order, so code run from init must not use it;
     * hideSelectTip does not.
     */
    private val mapUtils: MapUtilService =
        ServiceManager.getInstance().getService(MapService::class.java).mapUtils

    fun initView(pointType: Int) {

        binding.apply {
            when (pointType) {
                Constants.START -> {
                    bottomTitle.text = fragment.basicContext.getString(R.string.confirm_bottom_title_start)
                    dstnIcon.setImageResource(R.mipmap.ic_pick)
                    dstnName.text = fragment.basicContext.getString(R.string.confirm_title_start)
                }

                Constants.END -> {
                    bottomTitle.text = fragment.basicContext.getString(R.string.confirm_bottom_title_end)
                    dstnIcon.setImageResource(R.mipmap.ic_dstn)
                    dstnName.text = fragment.basicContext.getString(R.string.confirm_title_end)
                }
                else -> {}
            }
            // The button starts dimmed and disabled, and only updateText with a non-null station
            // enables it.
            confirmButton.alpha = 0.4f
            confirmButton.isEnabled = false
            confirmButton.text = fragment.basicContext.getText(R.string.ok)
        }
    }

    fun onNewIntent() {

        isHideSelectTip = false
        // Bundle.getInt returns 0 for a missing key, so -1 appears only when the fragment has no
        // arguments.
        actionType = fragment.arguments?.getInt("action_type") ?: -1
    }

    //隐藏选择标识
    fun hideSelectTip() {
        binding.dstnTip.visibility = View.GONE
        poiMarker.remove()
    }

    fun updateTipDisplay(recentLatLng: StationInfo?, pointPoi: SearchBean, pointType: Int) {
        binding.dstnTip.apply {
            if (recentLatLng != null && !isHideSelectTip && actionType == 2) {
                val stationInfo = StationInfo(pointPoi.lat, pointPoi.lon, pointPoi.name)

                // The check is strictly less than 10. A distance of 5 shows the text tip and
                // removes the marker, while 10 or more hides the tip and shows the marker at the
                // POI instead.
                if (mapUtils.calculateDistance(stationInfo, recentLatLng) < 10) {
                    visibility = View.VISIBLE
                    setTextColor(ResUtils.getColor(R.color.blue_0050f9))
                    if (pointType == Constants.END) {
                        text = fragment.basicContext.getString(R.string.confirm_recent_end_point, pointPoi.name)
                    } else {
                        text = fragment.basicContext.getString(R.string.confirm_recent_point, pointPoi.name)
                    }
                    poiMarker.remove()
                } else {
                    visibility = View.GONE
                    poiMarker.updateInfo(stationInfo.name, R.mipmap.ic_select_poi)
                    poiMarker.updatePosition(stationInfo)
                    poiMarker.show(false)
                }
            } else {
                hideSelectTip()
            }
        }
    }

    /**
     * 寻找最佳停车位
     */
    fun updateTipDisplayOfParking() {
        binding.dstnTip.apply {
            // Leaves the marker and isHideSelectTip untouched, so a marker already on the map
            // stays there.
            text = fragment.basicContext.getText(R.string.hint_choose_nearby)
            setTextColor(ResUtils.getColor(R.color.grey_949fb1))
            visibility = View.VISIBLE
        }
    }

    /**
     * 更新有效/无效区域文本
     */
    fun updateText(stationInfo: StationInfo?) {
        // Setting the not_adsorbed tag to false at the end lets the next updateTextOfFinding call
        // show the finding text again.
        binding.apply {
            if (stationInfo != null) {
                dstnName.text = TextManager.getStationInfoTextName(fragment.basicContext, stationInfo)
                confirmButton.alpha = 1f
                confirmButton.isEnabled = true
            } else {
                dstnName.text = fragment.basicContext.getString(R.string.confirm_no_stopoing_area)
                confirmButton.alpha = 0.4f
                confirmButton.isEnabled = false
            }
            //更新为已吸附
            dstnName.setTag(R.id.not_adsorbed, false)
        }
    }

    /**
     * 更新Finding文案
     */
    fun updateTextOfFinding() {
        binding.apply {
            // The tag starts null, so the first call runs and sets it to true. Repeated calls then
            // do nothing until updateText resets it.
            if (dstnName.getTag(R.id.not_adsorbed) != true) {
                dstnName.text = fragment.basicContext.getString(R.string.confirm_finding)
                confirmButton.alpha = 0.4f
                confirmButton.isEnabled = false
                dstnName.setTag(R.id.not_adsorbed, true)
            }
        }
    }
}
