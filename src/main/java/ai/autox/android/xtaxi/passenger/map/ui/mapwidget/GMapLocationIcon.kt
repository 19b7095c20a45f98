/*
 * Shows the user's location as an icon marker on the Google Map and turns it to follow the phone's
 * compass heading. updateLocationIcon places and shows the marker, and on its first visible call
 * it registers one listener for the accelerometer and magnetic sensors. onDestroy unregisters that
 * listener and removes the marker. The listener rebuilds the heading from the latest readings of
 * both sensors, which are kept in companion arrays shared by every instance.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapContext

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import com.google.android.gms.maps.model.LatLng

import java.lang.ref.WeakReference

class GMapLocationIcon(private val gMapContext: GMapContext) {

    private var sensorManager: SensorManager? = null
    private var sensor: Sensor? = null
    private var accSensor: Sensor? = null
    private var magSensor: Sensor? = null
    private val locationMarker by lazy { GMapIconWidget(gMapContext, "location_marker") }
    /**
     * Passing the lazy marker here creates it as soon as this object is built.
     */
    private val gMapSensorEventListener = GMapSensorEventListener(locationMarker)

    fun updateLocationIcon(latLng: LatLng?, isMyLocationEnabled: Boolean) {
        if (isMyLocationEnabled && latLng != null) {
            locationMarker.apply {
                update(R.mipmap.ic_location)
                updatePosition(latLng)
                updateVisible(true)
                show(false)
            }
            //初始化管理
            if (sensorManager == null) {
                // Registration runs only while sensorManager is null, so repeated updates add no
                // extra listeners. unregisterListener nulls it again, so a later visible update
                // registers anew.
                sensorManager =
                    (gMapContext.ctx.getSystemService(Context.SENSOR_SERVICE) as SensorManager).apply {
                        accSensor = getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                        magSensor = getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
                        registerListener(
                            gMapSensorEventListener, accSensor, SensorManager.SENSOR_DELAY_GAME
                        )
                        registerListener(
                            gMapSensorEventListener, magSensor, SensorManager.SENSOR_DELAY_GAME
                        )
                    }
            }
        } else {
            // Hiding the marker leaves the sensor listener registered.
            locationMarker.updateVisible(false)
        }
    }

    fun getLocationMaker() = locationMarker

    private fun unregisterListener() {
        sensorManager?.unregisterListener(gMapSensorEventListener)
        sensorManager = null
        sensor = null
        accSensor = null
        magSensor = null
    }

    fun onDestroy() {
        unregisterListener()
        locationMarker.remove()
    }

    companion object {
        private var accValues = FloatArray(3)
        private var magValues = FloatArray(3)
        private var r = FloatArray(9)
        private var values = FloatArray(3)
    }

    class GMapSensorEventListener(locationMarker: GMapIconWidget) : SensorEventListener {
        /**
         * Held weakly so that the listener, which the sensor manager keeps while it is registered,
         * doesn't keep the marker alive.
         */
        private val weakLocationMarker = WeakReference(locationMarker)
        /**
         * getOrientation puts the azimuth in values[0] in radians, between -π and π. The marker is
         * turned by 360 minus that angle in degrees, so an azimuth of 90° gives 270 and -90° gives
         * 450.
         */
        override fun onSensorChanged(event: SensorEvent?) {

            // Only the matching array is replaced and the other keeps its last reading, so each
            // event recomputes the heading from the newest pair.
            if (event != null && event.sensor?.type == Sensor.TYPE_ACCELEROMETER) {
                accValues = event.values.copyOf()//取出加速值
            } else if (event != null && event.sensor?.type == Sensor.TYPE_MAGNETIC_FIELD) {
                magValues = event.values.copyOf()//取出磁场值
            }

            //根据加速度和磁场获取rotateMatrix
            SensorManager.getRotationMatrix(r, null, accValues, magValues)
            //获取方向 从rotateMatrix中[values数组代表方向]
            SensorManager.getOrientation(r, values)
            //设置图标的转向
            weakLocationMarker.get()?.setRotateAngle((360 - Math.toDegrees(values[0].toDouble())).toFloat())
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }

    }
}
