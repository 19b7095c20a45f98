package ai.autox.android.xtaxi.core.servicemanager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The keyed LiveData that ServiceManager shares through an owner's ViewModelStore; a key gets its
 * LiveData on first use.
 */
class DataContainer : ViewModel() {
    private val liveDataMap = HashMap<String, MutableLiveData<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> getLiveData(key: String): MutableLiveData<T> =
        liveDataMap.getOrPut(key) { MutableLiveData<T>() } as MutableLiveData<T>
}
