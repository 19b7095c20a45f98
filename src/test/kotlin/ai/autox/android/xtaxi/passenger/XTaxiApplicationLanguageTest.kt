package ai.autox.android.xtaxi.passenger

import android.content.Context
import android.content.ContextWrapper
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J24: the stored languageType is applied by XTaxiApplication.attachBaseContext at the next start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "fr") // a system language the app neither stores nor falls back to
class XTaxiApplicationLanguageTest {
    @Test
    fun storedLanguageTypeIsAppliedAfterRestart() {
        val app = RuntimeEnvironment.getApplication()
        // the "app" store and key that KvUtils.languageType writes (the settings page sets it)
        MMKV.mmkvWithID("app").encode("languageType", "en")

        // restart: a new application over the same files; MMKV.initialize reads them from disk again
        val restarted = XTaxiApplication()
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }
            .invoke(restarted, app.baseContext)

        assertEquals("en", restarted.resources.configuration.locales[0].language)
    }
}
