/*
 * Keeps the operation-lane polylines on an AMap and reuses them across redraws. savePolyline moves
 * the polylines currently shown into a pool. addPolylines then takes from that pool any polyline
 * with the same lane name and point count, draws new polylines for the rest, and removes whatever
 * pool entries are left unused. Z-index changes, visibility changes and removal through
 * setPolyLineStatus apply only to the current set, while onDestroy clears both maps.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.core.common.R
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.OperateLinesService
import ai.autox.android.xtaxi.passenger.api.map.ZIndexService
import ai.autox.android.xtaxi.passenger.bean.base.Lane
import ai.autox.android.xtaxi.passenger.bean.map.response.OperationLaneCollection
import ai.autox.android.xtaxi.passenger.map.utils.MapHelper

import com.amap.api.maps.AMap
import com.amap.api.maps.model.Polyline

class PolyLinesPath(val aMap: AMap) : OperateLinesService {

    /**
     * Reuse pool filled by savePolyline; within one addPolylines call it only shrinks, and it ends
     * that call empty.
     */
    private val hashMap = HashMap<String, ArrayList<Map.Entry<String, Polyline>>>()//name -> [(lane point count, polyline)]
    /**
     * Polylines currently shown, keyed the same way as hashMap.
     */
    private val hashMapOld = HashMap<String, ArrayList<Map.Entry<String, Polyline>>>()

    /**
     * Call before addPolylines; without it the pool is empty, every lane is drawn as a new
     * polyline and the earlier lines stay in hashMapOld.
     */
    override fun savePolyline() {
        hashMap.clear()
        hashMapOld.forEach { map ->
            val key = map.key
            val value = map.value
            val list = ArrayList<Map.Entry<String, Polyline>>()
            value.forEach { entry ->
                list.add(getMapEntry(entry.key, entry.value))
            }
            hashMap[key] = list
        }
        hashMapOld.clear()
    }

    override fun getZIndexName(): String {
        return "operate_lines"
    }

    /**
     * Touches only the current polylines; pooled ones keep their previous z-index.
     */
    override fun setZIndex(zIndex: Float) {
        hashMapOld.forEach { map ->
            val value = map.value
            value.forEach { entry ->
                if (entry.value.zIndex != zIndex) {
                    entry.value.zIndex = zIndex
                }
            }
        }
    }


    /**
     * Returns null for a null or empty lane, so such a lane gets no entry at all.
     */
    private fun addPolyline(
        list: List<Lane>?,
        color: Int = ResUtils.getColor(R.color.blue_4d0050f9_a_30)
    ): Polyline? {
        if (list.isNullOrEmpty()) {
            return null
        }
        return MapHelper.drawSingleOperationLane(
            aMap = aMap,
            list = MapHelper.covertLatLon(list),
            color = color,
            zIndex = ZIndexService.getZIndex("operate_lines"),
        )
    }

    override fun addPolylines(
        lists: List<OperationLaneCollection>,
        isVisibleZoomIndex: () -> Boolean
    ) {
        lists.forEach {
            var isToAddNew = true
            hashMap[it.name]?.let { polyLines ->
                if (polyLines.isNotEmpty()) {
                    // A match needs the same name and the same point count; e.g. lane "A" with 4
                    // points reuses pool entry ("A", "4") but not ("A", "5").
                    val res = polyLines.filter { pair -> pair.key == it.lane.size.toString() }
                    if (res.isNotEmpty()) {
                        val first = res.first()
                        val polyline = first.value
                        // Taking the entry out of the pool keeps it from being reused twice and
                        // from being removed at the end.
                        polyLines.remove(first)
                        polyline.points = MapHelper.covertLatLon(it.lane)
                        polyline.isVisible = isVisibleZoomIndex.invoke()
                        addToHashMapOld(it.name, it.lane.size.toString(), polyline)
                        isToAddNew = false
                    }
                }
            }
            // New lines are drawn first and then hidden when the zoom check fails, so they exist
            // and can be shown later.
            if (isToAddNew) {
                val polyLine: Polyline? =
                    if (isVisibleZoomIndex.invoke()) {
                        addPolyline(it.lane)
                    } else {
                        addPolyline(it.lane)?.apply {
                            isVisible = false
                        }
                    }
                polyLine?.let { p ->
                    addToHashMapOld(it.name, it.lane.size.toString(), p)
                }
            }
        }
        // Pool polylines that matched no lane are taken off the map.
        hashMap.forEach { hashMapEntry ->
            hashMapEntry.value.forEach { map ->
                map.value.remove()
            }
        }
        hashMap.clear()
    }

    /**
     * Appends to the list for the name or creates it, so one name can hold several polylines.
     */
    private fun addToHashMapOld(nameKey: String, key: String, polyline: Polyline) {
        (hashMapOld[nameKey])?.add(getMapEntry(key, polyline))
            ?: run { hashMapOld[nameKey] = arrayListOf(getMapEntry(key, polyline)) }
    }

    private fun getMapEntry(key: String, value: Polyline): Map.Entry<String, Polyline> {
        return object : Map.Entry<String, Polyline> {
            override val key: String
                get() = key
            override val value: Polyline
                get() = value
        }
    }

    /**
     * With isRemove true, the polylines are taken off the map and forgotten; the pool is left as
     * it is.
     */
    override fun setPolyLineStatus(isVisible: Boolean, isRemove: Boolean) {
        hashMapOld.forEach { hashMapEntry ->
            hashMapEntry.value.forEach { map ->
                if (map.value.isVisible != isVisible) {
                    map.value.isVisible = isVisible
                }
                if (isRemove) {
                    map.value.remove()
                }
            }
        }
        if (isRemove) {
            hashMapOld.clear()
        }
    }

    override fun onDestroy() {
        hashMap.forEach { hashMapEntry ->
            hashMapEntry.value.forEach { map ->
                map.value.remove()
            }
        }

        hashMapOld.forEach { hashMapEntry ->
            hashMapEntry.value.forEach { map ->
                map.value.remove()
            }
        }
        hashMap.clear()
        hashMapOld.clear()
    }
}
