/*
 * Shows the device location as a marker on an AMap and rotates it to follow the device heading.
 * Each visible updateLocationIcon call places and shows the marker. The first such call also
 * registers for accelerometer and magnetic-field events. onSensorChanged then combines the latest
 * reading from each sensor into an azimuth and rotates the marker. onDestroy must be called to
 * unregister the listener and remove the marker.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.domian.controller.MapZIndexManager
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.fragment.app.FragmentActivity
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng

class AMapLocationIcon(
    private val activity: FragmentActivity,
    val aMap: AMap, val customInfoWindow: CustomInfoWindow, val mapZIndexManager: MapZIndexManager
) : SensorEventListener {
    /**
     * Built lazily, so no IconMapWidget exists until updateLocationIcon, getLocationMaker or
     * onDestroy first touches it.
     */
    private val locationMarker: IconMapWidget by lazy {
        IconMapWidget(
            activity,
            aMap,
            mapZIndexManager,
            customInfoWindow,
            TAG
        )
    }

    fun updateLocationIcon(latLng: LatLng?) {
        // If my-location is disabled or latLng is null, the marker is hidden rather than removed,
        // and any registered sensors keep running.
        if (aMap.isMyLocationEnabled && latLng != null) {
            locationMarker.update(R.mipmap.ic_location)
            locationMarker.updatePosition(latLng)
            locationMarker.updateVisible(true)
            locationMarker.show(false)
            //监听传感器以更新图标方向角度
            if (sensorManager == null) {
                //获取传感器管理服务
                val service =
                    activity.getSystemService(Context.SENSOR_SERVICE)
                // A null sensorManager serves as the "not yet registered" flag. unregisterListener
                // resets it, so a later visible update registers again.
                sensorManager = service as SensorManager
                //加速度传感器
                accSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                magSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
                //注册事件
                sensorManager?.registerListener(this, accSensor, SensorManager.SENSOR_DELAY_GAME)
                sensorManager?.registerListener(this, magSensor, SensorManager.SENSOR_DELAY_GAME)
            }
        } else {
            locationMarker.updateVisible(false)
        }
    }

    private var accSensor: Sensor? = null  //加速度传感器
    private var magSensor: Sensor? = null  //地磁场传感器
    private var oldTime: Long = 0
    private var accValues = FloatArray(3)
    private var magValues = FloatArray(3)
    private var r = FloatArray(9)

    private var values = FloatArray(3)
    private var sensorManager: SensorManager? = null
    private var sensor: Sensor? = null
    /**
     * Processes at most one event every 200 ms. Events that arrive sooner are dropped, including
     * their sensor values.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        //0.2秒刷新一次
        if (System.currentTimeMillis() - oldTime > 200) {
            //获取加速度传感器的数据
            if (event?.sensor?.type == Sensor.TYPE_ACCELEROMETER) {
                accValues = event.values.clone()
            } else if (event?.sensor?.type == Sensor.TYPE_MAGNETIC_FIELD) {
                magValues = event.values.clone()
            }
            // Uses the newest stored reading of both sensors, so the heading is recomputed even
            // when only one of them has changed.
            SensorManager.getRotationMatrix(r, null, accValues, magValues)
            //将计算出的旋转角度取反，用于目标的角度
            SensorManager.getOrientation(r, values)
            // values[0] is the azimuth in radians. For example, an azimuth of 30° gives a rotation
            // of 330°, so the marker turns opposite to the device.
            locationMarker.setRotateAngle((360 - Math.toDegrees(values[0].toDouble())).toFloat())
            oldTime = System.currentTimeMillis()
        }
    }

    fun getLocationMaker(): IconMapWidget {
        return locationMarker
    }

    private fun unregisterListener() {
        // A single unregister call detaches this listener from both sensors.
        sensorManager?.unregisterListener(this)
        sensorManager = null
        sensor = null
        accSensor = null
        magSensor = null
    }

    fun onDestroy() {
        unregisterListener()
        locationMarker.remove()
    }


    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    companion object {
        const val TAG = "location_marker"
    }
}
