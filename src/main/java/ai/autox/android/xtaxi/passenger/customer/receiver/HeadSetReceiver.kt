/*
 * Tracks whether a headset is attached, from Bluetooth headset connection changes and wired
 * headset plug broadcasts, and publishes the result through LiveData for observers.
 */
package ai.autox.android.xtaxi.passenger.customer.receiver

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.lifecycle.MutableLiveData

class HeadSetReceiver : BroadcastReceiver() {
    /**
     * Stays unset until a handled broadcast arrives.
     */
    val isHeadSet =  MutableLiveData<Boolean>()

    override fun onReceive(context: Context, intent: Intent?) {
        val action = intent?.action
        if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED == action) { // bluetooth headset
            val adapter = BluetoothAdapter.getDefaultAdapter()
            // Without BLUETOOTH_CONNECT granted, the query is skipped and the previous value is
            // kept.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                // Connecting or disconnecting also counts as attached, since only
                // STATE_DISCONNECTED yields false.
                isHeadSet.value = adapter.getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothProfile.STATE_DISCONNECTED
            }
        } else if (Intent.ACTION_HEADSET_PLUG == action) {
            if (intent != null && intent.hasExtra("state")) {
                // A state of 0 means unplugged and 1 means plugged; any other value leaves the
                // previous value unchanged.
                if (intent.getIntExtra("state", 0) == 0) {
                    isHeadSet.value = false
                } else if (intent.getIntExtra("state", 0) == 1) {
                    isHeadSet.value = true
                }
            }
        }
    }
}
