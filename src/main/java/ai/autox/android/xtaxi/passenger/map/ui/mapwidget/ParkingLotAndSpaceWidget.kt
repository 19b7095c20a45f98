/*
 * Draws the parking lots and parking spaces of an OperationParking result as map polygons, with
 * one PolygonWidget per lot or space. updateData reuses existing widgets by position, trims extras
 * from the end and creates any missing ones. Space widgets are kept in the same order as
 * originData.parking_space, which lets findParkingSpaceWidget map a data object back to its widget
 * by index. Space widgets report clicks to this class, which forwards them to the listener set
 * through setOnParkingSpaceClickListener.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.api.map.ParkingLotAndSpaceWidgetService
import ai.autox.android.xtaxi.passenger.api.map.PolygonWidgetService
import ai.autox.android.xtaxi.passenger.bean.map.response.OperationParking
import ai.autox.android.xtaxi.passenger.bean.map.response.ParkingSpace
import ai.autox.android.xtaxi.passenger.map.control.AMapContext
import ai.autox.android.xtaxi.passenger.utils.ALog

import android.graphics.Color

import java.util.LinkedList

class ParkingLotAndSpaceWidget(
    private val mapContext: AMapContext,
) : ParkingLotAndSpaceWidgetService,
    PolygonWidgetService.OnPolygonClickListener {

    companion object {
        private const val TAG = "ParkingLotAndSpaceWidget"
    }

    /**
     * Lot widgets are created with needClick false and no click listener, so only space widgets
     * take part in click handling.
     */
    private val parkingLots = LinkedList<PolygonWidget>()
    /**
     * Entry i is drawn from originData.parking_space[i]; the update loops below keep this
     * alignment.
     */
    private val parkingSpaces = LinkedList<PolygonWidget>()
    private var listener: PolygonWidgetService.OnPolygonClickListener? = null
    /**
     * Kept only for index lookups in findParkingSpaceWidget; it is not cleared by remove().
     */
    private var originData: OperationParking? = null

    override fun setOnParkingSpaceClickListener(listener: PolygonWidgetService.OnPolygonClickListener) {
        this.listener = listener
    }

    /**
     * Removes every polygon from the map and empties both lists; the listener and originData are
     * left unchanged.
     */
    override fun remove() {
        parkingLots.forEach {
            it.remove()
        }
        parkingSpaces.forEach {
            it.remove()
        }
        parkingLots.clear()
        parkingSpaces.clear()
    }

    /**
     * Equality search in the last data list; the range check returns null when the widgets were
     * cleared, e.g. originData has 3 spaces but parkingSpaces is empty.
     */
    override fun findParkingSpaceWidget(spaceData: ParkingSpace): PolygonWidgetService? {
        val datas = originData?.parking_space ?: return null
        val index = datas.indexOfFirst { it == spaceData }
        if (index in 0 until parkingSpaces.size) {
            return parkingSpaces[index]
        }
        return null
    }

    override fun updateData(data: OperationParking?) {
        ALog.i(TAG, "updateData parkingLots=${data?.parking_lot?.size} parkingSpaces=${data?.parking_space?.size}")
        // Assigned before the checks below, so after an early return a later lookup still finds
        // the data but no widget.
        originData = data
        if (data == null) {
            remove()
            return
        }
        // If either list is null or empty, both layers are cleared, not just the empty one.
        if (data.parking_lot.isNullOrEmpty()) {
            remove()
            return
        }
        if (data.parking_space.isNullOrEmpty()) {
            remove()
            return
        }

        val newParkingLots = data.parking_lot
        if (newParkingLots != null) {
            val newSize = newParkingLots.size
            val oldSize = parkingLots.size

            // With 5 old widgets and 2 new lots, indices 0 and 1 are updated and indices 4 and 3
            // are removed; with 3 old and 5 new, indices 0 to 2 are updated and 2 widgets are
            // created for data 3 and 4.
            if (newSize <= oldSize) {
                //小于旧集合,复用集合中的内容
                repeat(newSize) { index ->
                    parkingLots[index].updateData(newParkingLots[index].lane)
                }

                //旧集合中多余的元素删除
                while (parkingLots.size > newSize) {
                    // Removing from the end keeps the surviving widgets at the indices that match
                    // their data.
                    val lastElement = parkingLots.removeAt(parkingLots.size - 1)
                    lastElement.remove()
                }
            } else {
                //大于旧集合,复用集合中的内容
                repeat(oldSize) { index ->
                    parkingLots[index].updateData(newParkingLots[index].lane)
                }
                //大于旧集合，补充剩余元素
                repeat(newSize - oldSize) { index ->
                    PolygonWidget(
                        mapContext = mapContext,
                        tagPrefxi = "parking_lot",
                        needClick = false,
                        fillColor = -1,
                        strokeColor = -1,
                    ).apply {
                        updateData(newParkingLots[oldSize + index].lane)
                        parkingLots.add(this)
                    }
                }
            }
        }

        val newParkingSpaces = data.parking_space
        if (newParkingSpaces != null) {
            val newSize = newParkingSpaces.size
            val oldSize = parkingSpaces.size

            if (newSize <= oldSize) {

                //小于旧集合,复用集合中的内容
                repeat(newSize) { index ->
                    parkingSpaces[index].updateData(newParkingSpaces[index].lane)
                    // The tag carries the ParkingSpace so a click listener can read which space
                    // was hit.
                    parkingSpaces[index].tag = newParkingSpaces[index]
                }

                //旧集合中多余的元素删除
                while (parkingSpaces.size > newSize) {
                    val lastElement = parkingSpaces.removeAt(parkingSpaces.size - 1)
                    lastElement.remove()
                }
            } else {

                //大于旧集合,复用集合中的内容
                repeat(oldSize) { index ->
                    parkingSpaces[index].updateData(newParkingSpaces[index].lane)
                    parkingSpaces[index].tag = newParkingSpaces[index]
                }


                //大于旧集合，补充剩余元素
                repeat(newSize - oldSize) { index ->
                    PolygonWidget(
                        mapContext = mapContext,
                        tagPrefxi = "parking_space",
                        needClick = true,
                        fillColor = Color.parseColor("#fff3f4f6"),
                        strokeColor = -1
                    ).apply {
                        updateData(newParkingSpaces[oldSize + index].lane)
                        tag = newParkingSpaces[oldSize + index]
                        parkingSpaces.add(this)
                        // Only newly created space widgets need this, because reused ones already
                        // have this listener.
                        setPolygonClickListener(this@ParkingLotAndSpaceWidget)
                    }
                }
            }
        }
    }

    /**
     * With no listener set, clicks are dropped.
     */
    override fun onPolygonClick(widget: PolygonWidgetService) {
        listener?.onPolygonClick(widget)
    }
}
