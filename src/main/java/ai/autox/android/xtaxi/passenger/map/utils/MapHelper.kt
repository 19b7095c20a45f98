/*
 * Stateless map utilities on one object: they convert lane records into coordinate lists, shift
 * coordinates by fixed offsets depending on how many decimals they print with, clamp the visible
 * area to four fence points, build plain or textured polylines and load a custom style from
 * assets. Each function works only on its arguments and the map passed in, so no call order is
 * required. Style loading is the only asynchronous path.
 */
package ai.autox.android.xtaxi.passenger.map.utils

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.TextureListType
import ai.autox.android.xtaxi.passenger.bean.base.Lane
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.control.AMapGeoFence
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.autonavi.amap.mapcore.interfaces.IMapFragmentDelegate
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MapHelper {

    const val MARKER_STATUS_DEFAULT = 0
    const val MARKER_STATUS_IN_CENTER = 1

    /**
     * Null in gives null out; otherwise each axis gets its fixed offset only when its printed
     * decimal count is at or under its limit. For latitude 31.2 the text "31.2" gives 4 - 2 - 1 =
     * 1 decimal, which is at most 6, so the offset is added; a longitude printed with 7 decimals
     * exceeds 5 and is kept as is.
     */
    fun checkPrecision(latLng: LatLng?): LatLng? {
        if (latLng == null) return null
        var desLatitude = latLng.latitude
        var desLongitude = latLng.longitude

        // 检查纬度的小数位数 小于等于6位 + 7.94873062e-7
        val latPrecision = "$desLatitude".length - "$desLatitude".indexOf(".") - 1
        // 检查经度的小数位数 小于等于5位 + 6.06832432e-6
        val lonPrecision = "$desLongitude".length - "$desLongitude".indexOf(".") - 1

        if (latPrecision <= 6) {
            desLatitude += 7.94873062e-7
        }
        if (lonPrecision <= 5) {
            desLongitude += 6.06832432e-6
        }

        return LatLng(desLatitude, desLongitude)
    }

    /**
     * 设置地图可视区域
     */
    fun setAMapLimit(mapFragmentDelegate: IMapFragmentDelegate) {
        // latLngRange must hold at least four points; the builder takes the box covering all of
        // them, so their order does not matter.
        val southwestLatLng = AMapGeoFence.latLngRange[0]
        val northeastLatLng = AMapGeoFence.latLngRange[1]

        val northeastLatLr2 = AMapGeoFence.latLngRange[2]
        val southwestLatLr3 = AMapGeoFence.latLngRange[3]

        val latLngBounds = LatLngBounds.builder()
            .include(southwestLatLng)
            .include(northeastLatLng)
            .include(northeastLatLr2)
            .include(southwestLatLr3)
            .build()

        mapFragmentDelegate.map.setMapStatusLimits(latLngBounds)
    }

    /**
     * Null yields an empty list, not null; otherwise each lane point becomes one LatLng in the
     * same order.
     */
    fun covertLatLon(lane: List<Lane>?): ArrayList<LatLng> {
        val latLngList = arrayListOf<LatLng>()
        lane?.apply {
            latLngList.addAll(this.map { LatLng(it.lat, it.lon) })
        }
        return latLngList
    }

    /**
     * Plain style is set first, then a single texture and then a texture list may override it;
     * either texture branch sets the width to 28dp with gradient, replacing the width argument.
     * The returned Polyline is already on aMap and can be held to change or remove the line.
     */
    fun drawSingleOperationLane(
        aMap: AMap,
        list: List<LatLng>? = null,
        width: Float = ResUtils.dp2pxf(8F),
        color: Int = ResUtils.getColor(R.color.blue_4d0050f9_a_30),
        isDottedLine: Boolean = false,
        @DrawableRes customTexture: Int? = null,
        textureIndexList: List<Int>? = null,
        textureListType: TextureListType? = TextureListType.TextureList1,
        zIndex: Float,
    ): Polyline {
        val polylineOptions = PolylineOptions()
            .width(width)
            .addAll(list)
            .setDottedLine(isDottedLine)
            .setDottedLineType(1)
            .color(color)
            .zIndex(zIndex)
        // 设置线资源， 高优先级
        if (customTexture != null) {
            polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(customTexture))
            polylineOptions.width(ResUtils.dp2pxf(28F))
                .useGradient(true)
        }
        // 设置动画资源， 优先级比前者低
        if (textureIndexList != null) {
            // 设置多段线渐变纹理
            if (textureListType == TextureListType.TextureList1) {
                // A null or other textureListType assigns no texture list, yet the index list
                // below is still applied.
                polylineOptions.customTextureList =
                    RouteLineUtils.textureList1.map {
                        BitmapDescriptorFactory.fromResource(
                            it
                        )
                    }
            } else if (textureListType == TextureListType.TextureList2) {
                polylineOptions.customTextureList =
                    RouteLineUtils.textureList2.map {
                        BitmapDescriptorFactory.fromResource(
                            it
                        )
                    }
            }
            polylineOptions.customTextureIndex = textureIndexList
            polylineOptions
                .width(ResUtils.dp2pxf(28F))
                .useGradient(true)
        }
        return aMap.addPolyline(polylineOptions)
    }

    /**
     * Runs in the activity's lifecycleScope, so it is cancelled if the activity is destroyed
     * first; assets are read on Dispatchers.IO and the style is applied afterwards, back on the
     * scope's dispatcher.
     */
    fun setMapStyle(context: FragmentActivity, aMap: AMap) {
        val mapStyleOptions = CustomMapStyleOptions().setEnable(true)
        context.lifecycleScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    var inputStream: InputStream? = null
                    var extraInputStream: InputStream? = null
                    val styleName = "style.data"
                    val styleExtraName = "style_extra.data"
                    // An IOException from either file is only printed here, so runCatching still
                    // succeeds and the style is applied with whatever loaded, e.g. styleData alone
                    // when the extra file fails to open.
                    try {
                        // 加载style， 可以通过-上下文获取
                        inputStream = context.assets.open(styleName)
                        val b = ByteArray(inputStream.available())
                        inputStream.read(b)
                        mapStyleOptions.styleData = b

                        // 加载 style_extra.data
                        extraInputStream = context.assets.open(styleExtraName)
                        val bExtra = ByteArray(extraInputStream.available())
                        extraInputStream.read(bExtra)
                        mapStyleOptions.styleExtraData = bExtra
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } finally {
                        try {
                            inputStream?.close()
                            extraInputStream?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }.onSuccess {
                // Other throwables from the IO block go to onFailure instead and leave the map
                // style unchanged.
                aMap.setCustomMapStyle(mapStyleOptions)
            }.onFailure { throwable ->
                throwable.printStackTrace()
            }
        }
    }
}
