/*
 * Draws operating lane lines for named lane collections and recycles Polyline objects between
 * redraws. hashMapOld holds the lines currently drawn, and hashMap is a pool filled by
 * savePolyline; both map a collection name to entries keyed by lane count as text. The intended
 * order is savePolyline to move current lines into the pool, then addPolylines, which reuses pool
 * lines with a matching name and count, draws the rest and removes whatever the pool still holds.
 * setPolyLineStatus and setZIndex act only on current lines, and onDestroy removes both sets.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.core.common.R
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.OperateLinesService
import ai.autox.android.xtaxi.passenger.api.map.ZIndexService
import ai.autox.android.xtaxi.passenger.bean.base.Lane
import ai.autox.android.xtaxi.passenger.bean.map.response.OperationLaneCollection
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapContext
import ai.autox.android.xtaxi.passenger.map.utils.GMapHelper

import com.google.android.gms.maps.model.Polyline

class GMapPolyLinesPath(val gMapContext: GMapContext) : OperateLinesService {

    /**
     * Pool of lines set aside for reuse; it is emptied at the end of every ensureAddPolylines run.
     */
    private val hashMap = HashMap<String, ArrayList<Map.Entry<String, Polyline>>>()
    private val hashMapOld = HashMap<String, ArrayList<Map.Entry<String, Polyline>>>()
    /**
     * Holds only the most recent request made before the lifecycle reported loaded.
     */
    private var drawCurbTask: Runnable? = null

    init {
        // Run a drawing that was requested before the map was ready
        gMapContext.ensureGoogleMap {
            drawCurbTask?.run()
            drawCurbTask = null
        }
    }

    override fun getZIndexName(): String = "operate_lines";

    override fun setZIndex(zIndex: Float) {
        hashMapOld.forEach { j ->
            j.value.forEach {
                it.value.also {polyline->
                    if (polyline.zIndex != zIndex){
                        polyline.zIndex = zIndex
                    }
                }
            }
        }
    }


    /**
     * Returns null for a null or empty lane list, so such a collection is neither drawn nor
     * recorded.
     */
    private fun addPolyline(list: List<Lane>?, color: Int = ResUtils.getColor(R.color.blue_4d0050f9_a_30)): Polyline? {
        if (list.isNullOrEmpty()) return null
        return GMapHelper.drawSingleOperationLane(
            gMapContext, GMapHelper.covertLatLon(list),
            color = color,
            zIndex = ZIndexService.getZIndex("operate_lines")
        )
    }

    override fun addPolylines(lists: List<OperationLaneCollection>, isVisibleZoomIndex: (() -> Boolean)) {
        if (gMapContext.lifecycleManager.hasLoaded()) {
            ensureAddPolylines(lists, isVisibleZoomIndex)
        } else {
            drawCurbTask = Runnable {
                ensureAddPolylines(lists, isVisibleZoomIndex)
            }
        }
    }

    /**
     * The anonymous entry keeps identity equality, so ArrayList.remove takes out exactly the
     * chosen entry even when several entries share a key.
     */
    private fun getMapEntry(key: String, value: Polyline) = object : Map.Entry<String, Polyline> {
        override val key: String
            get() = key
        override val value: Polyline
            get() = value
    }

    private fun addToHashMapOld(nameKey:String, key: String, polyline: Polyline) {
        val list = hashMapOld[nameKey]
        if (list == null) {
            hashMapOld[nameKey] = arrayListOf(getMapEntry(key, polyline))
        } else {
            list.add(getMapEntry(key, polyline))
        }
    }

    private fun ensureAddPolylines(lists: List<OperationLaneCollection>, isVisibleZoomIndex: (() -> Boolean)) {
        lists.forEach {
            var addFlag = true
            val arrayList = hashMap[it.name]
            if (!arrayList.isNullOrEmpty()) {
                // Reuse a saved polyline with the same lane count instead of drawing a new one
                val res = arrayList.filter { m -> m.key == "${it.lane.size}" }
                if (res.isNotEmpty()) {
                    val firstMap = res.first()
                    val polyline = firstMap.value
                    arrayList.remove(firstMap)
                    polyline.points = GMapHelper.covertLatLon(it.lane)
                    polyline.isVisible = isVisibleZoomIndex()
                    addToHashMapOld(it.name, "${it.lane.size}", polyline)
                    addFlag = false
                }
            }
            if (addFlag) {
                // A line is still created when the zoom check fails, only hidden, so a later
                // visibility change can show it without drawing again.
                val polyline = if (isVisibleZoomIndex()) {
                    addPolyline(it.lane)
                } else {
                    addPolyline(it.lane).also { polyline -> polyline?.isVisible = false }
                }
                polyline?.also { line ->
                    addToHashMapOld(it.name, "${it.lane.size}", line)
                }
            }
        }
        // Saved polylines that were not reused are no longer needed
        hashMap.forEach {
            it.value.forEach { polyline->
                polyline.value.remove()
            }
        }
        hashMap.clear()
    }

    /**
     * With isRemove true, every current line is taken off the map and forgotten; the pool is left
     * untouched.
     */
    override fun setPolyLineStatus(isVisible: Boolean, isRemove: Boolean) {
        hashMapOld.forEach { j ->
            j.value.forEach {
                it.value.also {polyline->
                    if (polyline.isVisible != isVisible){
                        polyline.isVisible = isVisible
                    }
                    if (isRemove){
                        polyline.remove()
                    }
                }

            }
        }
        if (isRemove){
            hashMapOld.clear()
        }
    }

    /**
     * Entries are appended to any pool list already under that name, so calling this twice without
     * a redraw keeps both sets available for reuse.
     */
    override fun savePolyline() {
        hashMapOld.forEach {
            val copiedValueList = arrayListOf<Map.Entry<String, Polyline>>()
            it.value.forEach { entry ->
                copiedValueList.add(getMapEntry(entry.key,entry.value))
            }
            hashMap.getOrPut(it.key) { arrayListOf() }.addAll(copiedValueList)
        }
        hashMapOld.clear()
    }

    /**
     * Clearing the task first leaves a later map-ready callback nothing to run.
     */
    override fun onDestroy() {
        drawCurbTask = null
        hashMap.forEach {
            it.value.forEach { polyline->
                polyline.value.remove()
            }
        }
        hashMapOld.forEach {
            it.value.forEach { polyline->
                polyline.value.remove()
            }
        }
        hashMap.clear()
        hashMapOld.clear()
    }
}
