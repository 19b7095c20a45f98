/*
 * Draws a grey polygon that covers nearly the whole globe as soon as it is constructed, then
 * fetches operating-area boundaries and cuts them out as holes. The result is that only the space
 * outside those areas is shaded. The request runs on an IO thread and its result is handled on the
 * main thread, so the polygon is only changed there. clearGeoFence disposes of the pending request
 * and removes the polygon from the map.
 */
package ai.autox.android.xtaxi.passenger.map.control

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.utils.MapHelper
import ai.autox.android.xtaxi.passenger.retrofitapi.map.MapApi
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.ToastUtils

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonHoleOptions
import com.amap.api.maps.model.PolygonOptions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AMapGeoFence(val aMap: AMap) {
    /**
     * Assigned in init from addPolygon and used by every later call.
     */
    private var polygon: Polygon?
    private var disposable: Disposable? = null

    companion object {
        // Covers almost the whole globe; operation areas are cut out as holes
        val latLngRange = arrayListOf(
                LatLng(89.9999, -179.9999),
                LatLng(-89.9999, -179.9999),
                LatLng(-89.9999, 179.9999),
                LatLng(89.9999, 179.9999)
        )
    }

    fun isContains(latLng: LatLng): Boolean {
        // Returns false when there is no polygon.
        return polygon?.contains(latLng) ?: false
    }

    init {
        val polygonOptions = PolygonOptions()
                .addAll(latLngRange)
                .fillColor(ResUtils.getColor(R.color.grey_4d949fb1_a_30))
                .strokeColor(ResUtils.getColor(R.color.grey_949fb1))
                .strokeWidth(ResUtils.dp2pxf(1F))

        polygon = aMap.addPolygon(polygonOptions)
        requestFenceData()
    }

    private fun requestFenceData() {
        val nextStep: (() -> Unit)? = null
        val errorCode: ((Int) -> Unit)? = null
        val error: (() -> Unit)? = null
        // The disposable is kept so that clearGeoFence can cancel a response that is still
        // pending.
        disposable = MapApi.service
                .getOperatingArea("021")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    try {
                        // Only response code 10000 replaces the holes; any other code is just
                        // logged.
                        if (it.code == 10000) {
                            val data = arrayListOf<List<LatLng>>()
                            // If content or boundary is null, data stays empty, and
                            // addOperationArea then removes all holes.
                            it.content?.boundary?.forEach {
                                data.add(MapHelper.covertLatLon(it))
                            }

                            addOperationArea(data)

                        } else {
                            ALog.e("---getResponse---", "ErrorCode:${it.code}")
                            errorCode?.invoke(it.code)
                            error?.invoke()
                        }
                        nextStep?.invoke()
                    } catch (e: Exception) {
                        ALog.e("---getResponse---", "Catch Exception: $e")
                    }
                }, {
                    // A failed request is logged and shown in a toast, and the polygon stays
                    // unchanged.
                    ALog.e("---getResponse---", "RequestError:$it")
                    ToastUtils.dShow("接口异常:$it")
                    nextStep?.invoke()
                    error?.invoke()
                    it.printStackTrace()
                })
    }

    /**
     * 设置无需预警的区域
     */
    internal fun addOperationArea(areas: List<List<LatLng>>) {
        // Each call replaces the earlier holes rather than adding to them.
        polygon?.holeOptions = null
        // Each boundary becomes one hole, so two boundaries give two holes.
        val data = areas.map {
            PolygonHoleOptions().apply {
                addAll(it)
            }
        }
        polygon?.holeOptions = data
    }

    /**
     * 清空安全区域数据
     */
    fun clearGeoFence() {
        // The request is disposed before removal so that a late response cannot reshape a removed
        // polygon.
        disposable?.dispose()
        polygon?.remove()
    }

}
