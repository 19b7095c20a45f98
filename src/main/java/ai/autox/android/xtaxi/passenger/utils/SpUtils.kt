/*
 * Stores the app's settings in the private SharedPreferences file "xtaxi_sp", opened lazily from
 * the application context on first use.
 */
package ai.autox.android.xtaxi.passenger.utils

import ai.autox.android.xtaxi.core.utils.ResContext
import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings in SharedPreferences. Writes are applied in the background except
 * removeWithCommit, which is written before it returns.
 */
object SpUtils {
    private val sp: SharedPreferences by lazy {
        ResContext.appContext.getSharedPreferences("xtaxi_sp", Context.MODE_PRIVATE)
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    fun getInt(key: String, defValue: Int): Int = sp.getInt(key, defValue)

    /**
     * getString can return null, which is replaced by defValue, so the result is never null.
     */
    fun getString(key: String, defValue: String): String = sp.getString(key, defValue) ?: defValue

    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()

    fun remove(key: String) = sp.edit().remove(key).apply()

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    fun removeWithCommit(key: String): Boolean = sp.edit().remove(key).commit()

    /**
     * Returns a bare editor; nothing is saved until the caller calls apply or commit on it.
     */
    fun editorBuilder(): SharedPreferences.Editor = sp.edit()
}
