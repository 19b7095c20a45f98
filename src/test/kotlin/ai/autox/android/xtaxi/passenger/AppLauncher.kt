package ai.autox.android.xtaxi.passenger

import ai.autox.android.xtaxi.passenger.order.OrderRig
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.TextureMapView
import com.google.android.gms.maps.MapView
import com.google.gson.Gson
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.FleetServer
import java.io.File
import java.time.Duration

/**
 * The start command: starts the stand-in server and the MQTT broker, runs the app under
 * Robolectric from the manifest (the Application class, then the launcher activity) and takes the
 * steps given in the system property `steps`, separated by `;`, as a user's fingers would:
 * `tap ID [N]`, `type ID TEXT`, `back`, `wait MS`, `shot NAME`, `dump`,
 * `flutter MODULE METHOD JSON` (a call from a Flutter page to the app's handlers),
 * `drag DX DY` (a finger dragging the shown map), `fix LAT,LNG` (the location device's position),
 * `server advance MS` (the server's clock), `sms PHONE ID` (types the code the server sent to PHONE
 * from view ID on, a digit at a time into the focused view), `trip` (a ride of the signed-in rider
 * played to its end on the server through the app's order API, as the ride screens would).
 * After each step it lets the main looper run and prints what is on screen.
 */
object AppLauncher {
    @JvmStatic
    fun main(args: Array<String>) {
        val broker = runCatching { ProcessBuilder("mosquitto", "-p", "1883").inheritIO().start() }.getOrNull()
        val result = JUnitCore.runClasses(LaunchApp::class.java)
        result.failures.forEach { println(it.trace) }
        broker?.destroy()
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {
    private val app get() = RuntimeEnvironment.getApplication()
    private val started = ArrayList<ActivityController<out Activity>>()

    companion object {
        /** The app reads its hosts once: the server (and the setting that points at it) comes first. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            println("server: " + FleetServer.shared().url())
        }
    }

    @Test
    fun launch() {
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        settle()
        screen()
        for (step in (System.getProperty("steps") ?: "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            println("> $step")
            val words = step.split(' ', limit = 3)
            when (words[0]) {
                "tap" -> repeat(words.getOrNull(2)?.toInt() ?: 1) { find(words[1]).performClick(); settle() }
                "type" -> (find(words[1]) as EditText).setText(words.getOrElse(2) { "" })
                "back" -> topWindow()?.let { root ->
                    root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                    root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
                }
                "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(words[1].toLong()))
                "shot" -> shot(words[1])
                "dump" -> windows().forEach { dump(it, 0) }
                "flutter" -> println("flutter answer: " + MethodChannel.callFromFlutter(
                    FlutterEngineCache.getInstance().get(words[1]), "flutterbridge", words[2].substringBefore(' '),
                    words[2].substringAfter(' ', "").takeIf { it.isNotBlank() }?.let { Gson().fromJson(it, Map::class.java) }))
                "drag" -> windows().reversed().firstNotNullOf { findMap(it) }.let { map ->
                    val d = step.split(' ').drop(1).map { it.toFloat() }
                    if (map is TextureMapView) map.drag(d[0], d[1]) else (map as MapView).drag(d[0], d[1])
                }
                "fix" -> words[1].split(',').map { it.toDouble() }.let { (lat, lng) ->
                    AMapLocationClient.setFix(lat, lng)
                    shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
                        Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng })
                }
                "server" -> FleetServer.shared().advance(words[2].toLong())
                "sms" -> find(words[2]).let { first ->
                    first.requestFocus()
                    FleetServer.shared().lastSmsCode(words[1]).forEach { (first.rootView.findFocus() as EditText).append(it.toString()) }
                }
                "trip" -> println("trip: " + OrderRig.finish(OrderRig.order()) + " ended, unpaid")
                else -> error("unknown step: $step")
            }
            settle()
            screen()
        }
    }

    private fun start(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        started.add(Robolectric.buildActivity(cls, intent).setup())
    }

    /** Runs the main looper and the activities the app started, until the screen is quiet. */
    private fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            while (true) start(shadowOf(app).nextStartedActivity ?: break)
            started.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
            Thread.sleep(25)
        }
    }

    /** The root views of all windows (activities, dialogs, popups), bottom to top. */
    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
        return views.filter { it.isShown }
    }

    private fun topWindow() = windows().lastOrNull()

    private fun findMap(v: View): View? = when {
        !v.isShown -> null
        v is TextureMapView || v is MapView -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findMap(v.getChildAt(it)) }
        else -> null
    }

    private fun find(idName: String): View {
        val id = app.resources.getIdentifier(idName, "id", app.packageName)
        return windows().reversed().firstNotNullOfOrNull { root -> root.findViewById<View>(id)?.takeIf { it.isShown } }
            ?: error("no view with id $idName on screen")
    }

    private fun screen() {
        val top = started.lastOrNull { !it.get().isFinishing }?.get()
        val texts = ArrayList<String>()
        fun collect(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) texts.add(v.text.toString().replace('\n', ' '))
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        windows().forEach { collect(it) }
        println("screen: ${top?.javaClass?.simpleName ?: "(no activity)"} | ${texts.joinToString(" | ")}")
    }

    private fun dump(v: View, depth: Int) {
        if (!v.isShown) return
        val id = if (v.id > 0) runCatching { " #" + app.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + id + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    private fun shot(name: String) {
        val roots = windows()
        val base = roots.firstOrNull() ?: return
        val bitmap = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (root in roots) {
            val loc = IntArray(2).also { root.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(loc[0].toFloat(), loc[1].toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        val out = File(System.getProperty("shots", "target/shots"), "$name.png").apply { parentFile.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("shot: ${out.absolutePath}")
    }
}
