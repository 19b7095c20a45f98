/*
 * Exposes app-wide settings kept in the MMKV store named "app" as delegated properties, so each
 * read or write goes straight to storage.
 */
package ai.autox.android.xtaxi.passenger.order.utils

import ai.autox.android.xtaxi.core.utils.string
import ai.autox.android.xtaxi.passenger.bean.taxi.CarHornBean

import com.tencent.mmkv.MMKV

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object KvUtils {
    private val kv: MMKV = MMKV.mmkvWithID("app")
    /**
     * Reads "languageType" and returns "cn" when nothing is stored.
     */
    var languageType by kv.string("languageType", "cn")
    private val defaultCarHorn = CarHornBean()
    /**
     * Decoded as a Parcelable under "carHornCount"; when nothing is stored or decoding yields
     * null, the one shared default object is returned.
     */
    var carHornCount:CarHornBean by object :ReadWriteProperty<Any?,CarHornBean>{
        override fun getValue(thisRef: Any?, property: KProperty<*>): CarHornBean {
            return kv.decodeParcelable("carHornCount",CarHornBean::class.java,defaultCarHorn)?: defaultCarHorn
        }

        override fun setValue(
            thisRef: Any?,
            property: KProperty<*>,
            value: CarHornBean
        ) {
            // Each assignment overwrites the stored value.
            kv.encode("carHornCount",value)
        }

    }

}
