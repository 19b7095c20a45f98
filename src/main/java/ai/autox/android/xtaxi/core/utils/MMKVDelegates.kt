package ai.autox.android.xtaxi.core.utils

import com.tencent.mmkv.MMKV
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A String property stored in this MMKV under key; reads give defaultValue while nothing is stored.
 */
fun MMKV.string(key: String, defaultValue: String?): ReadWriteProperty<Any?, String?> =
    object : ReadWriteProperty<Any?, String?> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): String? = getString(key, defaultValue)

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
            encode(key, value)
        }
    }
