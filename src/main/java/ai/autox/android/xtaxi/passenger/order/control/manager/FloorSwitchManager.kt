/*
 * Drives an indoor floor picker inside the fragment's floor_switch container and turns the chosen
 * floor into a status on the select-point control. show() loads a floor list and picks a floor
 * through the same click listener a user tap uses, so the status update and floorSwitchCallback
 * run the same way either way. The floor picked is the last selected one if it is still in the
 * list, otherwise the first. hide() forgets that floor, so the next show() starts at index 0.
 */
package ai.autox.android.xtaxi.passenger.order.control.manager

import ai.autox.android.xtaxi.core.adapter.OnItemClickListener
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.control.uicontrol.IndoorFloorSwitchControl
import ai.autox.android.xtaxi.passenger.utils.ALog

import android.view.View
import android.widget.FrameLayout

import kotlin.math.abs

private const val TAG = "FloorSwitchManager"

/**
 * 室内停车场切换管理器
 */
class FloorSwitchManager(
    private val selectPointControl: SelectPointControl,
    val fragment: BaseFragment,
    var floorSwitchCallback: ((String?) -> Unit)? = null
) {

    private val indoorFloorSwitchControl: IndoorFloorSwitchControl =
        IndoorFloorSwitchControl(fragment.basicContext)
    private var floorSwitchGroup: FrameLayout? = null

    private var onItemClickListener: OnItemClickListener? = null

    private var lastSelectedData: String? = null

    var isExistSurfaceParkingLot = false

    init {
        // If the layout has no floor_switch view, the control is never attached and only an error
        // is logged.
        floorSwitchGroup = fragment.rootView.findViewById(R.id.floor_switch)
        if (floorSwitchGroup != null) {
            indoorFloorSwitchControl.attachView(floorSwitchGroup!!)
        } else {
            ALog.e(TAG, "floorSwitchGroup is null")
        }

        val listener = object : OnItemClickListener {
            override fun onItemClick(index: Int, data: Any?, view: View?) {
                // A non-String item becomes null, which never equals defaultParkingName, so the
                // status becomes SPACE.
                lastSelectedData = data as? String
                updateCurStatus()
                floorSwitchCallback?.invoke(lastSelectedData)
                ALog.i(TAG, "onItemClick>$index $lastSelectedData")
            }
        }
        indoorFloorSwitchControl.setOnItemClickListener(listener)

        onItemClickListener = listener
    }

    fun show(data: List<String>) {
        indoorFloorSwitchControl.setData(data)
        // Example: last floor "B1" and a new list ["G","B1","B2"] gives index 1; a null or missing
        // last floor falls back to index 0.
        var newIndex = data.indexOf(lastSelectedData)

        if (newIndex == -1) {//未找到相同楼层
            newIndex = 0
        }

        indoorFloorSwitchControl.setVisibility(View.VISIBLE)
        // The listener is called before setSelected, so lastSelectedData and the status are
        // already set when the picker highlights the item.
        onItemClickListener?.onItemClick(newIndex, data[newIndex], null)
        indoorFloorSwitchControl.setSelected(newIndex)
        ALog.i(
            TAG,
            "show>$lastSelectedData,${data.size},${selectPointControl.curStatus.value.toString()}"
        )
    }

    private fun updateCurStatus() {
        // Only the ground floor can show curb points: BOTH if a surface lot exists, otherwise
        // CURB; any other floor gives SPACE.
        if (lastSelectedData == defaultParkingName) {
            // 判断是否存在路面
            if (isExistSurfaceParkingLot) {
                selectPointControl.curStatus.value = SelectPointControl.Status.BOTH
            } else {
                selectPointControl.curStatus.value = SelectPointControl.Status.CURB
            }
        } else { // 进入楼层, 固定显示点位选择
            selectPointControl.curStatus.value = SelectPointControl.Status.SPACE
        }
    }

    fun hide() {
        indoorFloorSwitchControl.setVisibility(View.GONE)
        lastSelectedData = null
        ALog.i(TAG, "hide:")
    }

    fun onDestroy() {
        onItemClickListener = null
        floorSwitchCallback = null
    }

    companion object {
        const val defaultParkingName = "G" //默认有路面的楼层
        /**
         * Example: -2 gives "B2", 3 gives "F3", and 0 gives "G", which matches defaultParkingName.
         */
        fun formatParkingLotName(levelId: Int): String {
            return when {
                levelId < 0 -> "B" + abs(levelId)
                levelId > 0 -> "F" + levelId
                else -> "G"
            }
        }
    }
}
