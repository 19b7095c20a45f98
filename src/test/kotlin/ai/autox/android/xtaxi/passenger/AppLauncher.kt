package ai.autox.android.xtaxi.passenger

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.map.data.MarkerObject
import ai.autox.android.xtaxi.passenger.order.OrderRig
import ai.autox.android.xtaxi.passenger.order.bean.IdentityCheckReq
import ai.autox.android.xtaxi.passenger.order.control.GlobalOrderManager
import ai.autox.android.xtaxi.passenger.order.control.verify.CheckQRCodeResultStep
import ai.autox.android.xtaxi.passenger.order.retrofitapi.InternalOrderApi
import ai.autox.android.xtaxi.passenger.qrcode.camera.CameraManager
import ai.autox.android.xtaxi.passenger.qrcode.encode.CodeHandler
import android.Manifest
import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.Marker
import com.google.android.gms.maps.MapView
import com.google.gson.Gson
import io.agora.rtc.RtcEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.time.Duration
import java.util.Collections
import java.util.IdentityHashMap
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
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowToast
import server.FleetServer

/**
 * The start command: starts the stand-in server and the MQTT broker, runs the app under
 * Robolectric from the manifest (the Application class, then the launcher activity) and takes the
 * steps given in the system property `steps`, separated by `;`, as a user's fingers would:
 * `tap ID [N]`, `type ID TEXT`, `back`, `wait MS`, `shot NAME`, `dump`,
 * `flutter MODULE METHOD JSON` (a call from a Flutter page to the app's handlers),
 * `drag DX DY` (a finger dragging the shown map), `fix LAT,LNG` (the location device's position),
 * `server advance MS` (the server's clock), `server minVersion V` (app versions below V are asked to upgrade),
 * `server whitelist PHONE` / `server unwhitelist PHONE` (the server's whitelist),
 * `background` / `foreground` (the user leaves the app, its top activity stopped, and comes back: it starts and resumes),
 * `sms PHONE ID` (types the code the server sent to PHONE from view ID on, a digit at a time into the
 * focused view), `load` (the shown web views finish loading their page: the host has no web engine),
 * `grant` (the camera and storage permissions), `allow` (the user taps Allow in the system's permission dialog
 * for what the top activity asked last), `qr FILE [VEHICLE]` (the camera sees FILE, made first by
 * CodeHandler as the boarding code of VEHICLE, by default the vehicle of the ride in process),
 * `slide ID` (a finger slides the view to its end), `press TEXT` (taps the shown view with that text),
 * `marker NAME ID` (taps the view ID in the info window the shown map draws over its marker NAME, e.g. the end marker's modify entry),
 * `call RIDER` (an agent calls the rider: the server publishes the invite to the broker),
 * `board` (at the pick-up the rider checks in with the vehicle's id, as its QR code gives it, and
 * presses go once the door has closed on the server's clock), `trip` (a ride of the signed-in rider
 * played to its end on the server through the app's order API, as the ride screens would),
 * `agent join` / `agent leave` (the customer-service agent enters / leaves the call's channel).
 * Whole numbers in a Flutter call's JSON arrive as Int, as Dart's ints do.
 * With the system property `data` set to a folder, the app's files (its settings and stores) outlive the run
 * there, as a device keeps them when the app is killed (the debug panel's switches kill it) and started again.
 * After each step it lets the main looper run and prints the toasts shown and what is on screen. As the system would, it
 * starts the activities and services the app starts (Robolectric creates and binds a bound service; a
 * single-task activity that runs already gets the intent, the ones above it finish; an intent with
 * FLAG_ACTIVITY_CLEAR_TASK finishes all of them and makes a new one)
 * and prints the intents no activity of the app takes (e.g. the package installer's).
 */
object AppLauncher {
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("robolectric.bindRealServices", "true")
        val broker = runCatching { ProcessBuilder("mosquitto", "-p", "1883").inheritIO().start() }.getOrNull()
        Runtime.getRuntime().addShutdownHook(Thread { broker?.destroy() }) // the app may end the process itself
        val result = JUnitCore.runClasses(LaunchApp::class.java)
        result.failures.forEach { println(it.trace) }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON) // made at first use: its files are in place before it starts
class LaunchApp {
    private val app get() = RuntimeEnvironment.getApplication()
    private val started = ArrayList<ActivityController<out Activity>>()

    companion object {
        /** The agent's uid in a call's channel: outside the riders' (1 to 100000). */
        const val AGENT_UID = 100_001

        /** The app reads its hosts once: the server (and the setting that points at it) comes first. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            println("server: " + FleetServer.shared().url())
        }
    }

    @Test
    fun launch() {
        // kept after each step: the process may end at any time, and Robolectric deletes its folders as it ends
        val keep = System.getProperty("data")?.takeIf { it.isNotBlank() }?.let { File(it).absoluteFile }?.let { kept ->
            val dir = RuntimeEnvironment.getTempDirectory().createIfNotExists(BuildConfig.APPLICATION_ID + "-dataDir").toFile()
            if (kept.isDirectory) kept.copyRecursively(dir, overwrite = true)
            val save = { dir.copyRecursively(kept, overwrite = true) }
            save
        }
        // the launch page animates without end: frames run as the clock moves, one per settle round
        ShadowChoreographer.setPaused(true)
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
                "wait" -> repeat((words[1].toLong() / 50).toInt()) { // the wall clock, which some timers read, moves too
                    Thread.sleep(50)
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                }
                "shot" -> shot(words[1])
                "dump" -> windows().forEach { dump(it, 0) }
                "flutter" -> println("flutter answer: " + MethodChannel.callFromFlutter(
                    FlutterEngineCache.getInstance().get(words[1]), "flutterbridge", words[2].substringBefore(' '),
                    words[2].substringAfter(' ', "").takeIf { it.isNotBlank() }?.let { dartInts(Gson().fromJson(it, Map::class.java)) }))
                "drag" -> windows().reversed().firstNotNullOf { findMap(it) }.let { map ->
                    val d = step.split(' ').drop(1).map { it.toFloat() }
                    if (map is TextureMapView) map.drag(d[0], d[1]) else (map as MapView).drag(d[0], d[1])
                }
                "fix" -> words[1].split(',').map { it.toDouble() }.let { (lat, lng) ->
                    AMapLocationClient.setFix(lat, lng)
                    shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
                        Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng })
                }
                "grant" -> shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                "allow" -> top().get().let { a ->
                    val asked = shadowOf(a).lastRequestedPermission
                    shadowOf(app).grantPermissions(*asked.requestedPermissions)
                    a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
                }
                "background" -> top().pause().stop()
                "foreground" -> top().restart().resume() // restart starts it too
                "qr" -> File(words[1]).absoluteFile.let { file ->
                    val vehicle = words.getOrNull(2) ?: FleetServer.shared().vehicleId(
                        ServiceManager.getInstance().getService(OrderService::class.java).currentOrderId())
                    file.parentFile.mkdirs()
                    file.outputStream().use {
                        CodeHandler().createQRCode(CheckQRCodeResultStep.VALID_STR + "=" + vehicle, 400, 400, null)!!
                            .compress(Bitmap.CompressFormat.PNG, 100, it)
                    }
                    System.setProperty(CameraManager.IMAGE_PROPERTY, file.path)
                }
                "slide" -> find(words[1]).let { v ->
                    val y = v.height / 2f
                    val t = SystemClock.uptimeMillis()
                    for ((action, x) in listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to v.width.toFloat(),
                            MotionEvent.ACTION_UP to v.width.toFloat()))
                        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
                }
                "marker" -> (windows().reversed().firstNotNullOf { findMap(it) } as TextureMapView).map.overlays.filterIsInstance<Marker>()
                    .first { (it.`object` as? MarkerObject)?.name == words[1] && it.isInfoWindowShown }.infoWindow
                    .findViewById<View>(app.resources.getIdentifier(words[2], "id", app.packageName)).performClick()
                "press" -> windows().reversed().firstNotNullOf { withText(it, step.substringAfter(' ')) }.performClick()
                "call" -> FleetServer.shared().callRider(words[1])
                "server" -> when (words[1]) {
                    "minVersion" -> FleetServer.shared().requireVersion(words[2])
                    "whitelist" -> FleetServer.shared().whitelist(words[2])
                    "unwhitelist" -> FleetServer.shared().unWhitelist(words[2])
                    else -> FleetServer.shared().advance(words[2].toLong())
                }
                "load" -> windows().flatMap { webViews(it) }.forEach { view ->
                    shadowOf(view).performSuccessfulPageLoadClientCallbacks() // the loads from now on succeed
                    view.loadUrl(view.url!!)
                }
                "sms" -> find(words[2]).let { first ->
                    first.requestFocus()
                    FleetServer.shared().lastSmsCode(words[1]).forEach { (first.rootView.findFocus() as EditText).append(it.toString()) }
                }
                "board" -> InternalOrderApi.service.let { api ->
                    println("check-in: " + api.identityCheck(IdentityCheckReq(FleetServer.shared().vehicleId(GlobalOrderManager.currentOrderId()))).blockingFirst().code)
                    FleetServer.shared().advance(6_000)
                    println("go: " + api.postReadyToGoInfo().blockingFirst().code)
                }
                "trip" -> println("trip: " + OrderRig.finish(OrderRig.order()) + " ended, unpaid")
                "agent" -> check(if (words[1] == "join") RtcEngine.remoteUserJoined(AGENT_UID) else RtcEngine.remoteUserOffline(AGENT_UID, 0)) {
                    "no call in a channel" }
                else -> error("unknown step: $step")
            }
            settle()
            keep?.invoke()
            screen()
        }
    }

    private fun start(intent: Intent) {
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
            ?: return println("intent for another app: $intent ${intent.data}")
        val cls = Class.forName(name).asSubclass(Activity::class.java)
        val running = started.lastOrNull { it.get().javaClass == cls && !it.get().isFinishing }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) started.forEach { it.get().finish() } // then a new one
        else if (running != null && app.packageManager.getActivityInfo(ComponentName(app, cls), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            started.dropWhile { it !== running }.drop(1).forEach { it.get().finish() } // the task is cleared down to it
            running.newIntent(intent)
            return
        }
        started.add(Robolectric.buildActivity(cls, intent).setup())
    }

    private fun top() = started.last { !it.get().isFinishing }

    /** Runs the main looper and the activities the app started, until the screen is quiet. */
    private fun settle() {
        startServices()
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay())
            while (true) start(shadowOf(app).nextStartedActivity ?: break)
            started.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
            windows().forEach { drawFrame(it) } // a display's frame: animations (the drawer's slide) move on draw
            Thread.sleep(25)
        }
    }

    private val servicesMade = HashMap<ComponentName, Service>()
    private var startId = 0

    /**
     * Hands each start to the service: the one Robolectric created for a bind, else one made here.
     * Posted, so it comes after the pending create and bind and before the connection, as on a device.
     * A bind records its intent as started too: one start per intent object.
     */
    @Suppress("UNCHECKED_CAST")
    private fun startServices() {
        val intents = Collections.newSetFromMap(IdentityHashMap<Intent, Boolean>())
        while (true) intents.add(shadowOf(app).nextStartedService ?: break)
        for (intent in intents) Handler(Looper.getMainLooper()).post {
            fun Any.field(name: String, cls: Class<*> = javaClass) = cls.getDeclaredField(name).apply { isAccessible = true }.get(this)
            val records = Shadow.extract<ShadowInstrumentation>(ShadowInstrumentation.getInstrumentation())
                .field("realBoundServices", ShadowInstrumentation::class.java).field("records")
            val service = (records as Map<ComponentName, Any>)[intent.component]?.field("service") as Service?
                ?: servicesMade.getOrPut(intent.component!!) {
                    Robolectric.buildService(Class.forName(intent.component!!.className).asSubclass(Service::class.java), intent).create().get()
                }
            service.onStartCommand(intent, 0, ++startId)
        }
    }

    private val frame = Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888))

    /** The frame's time goes with the looper's clock: ViewRootImpl sets it only when it has a surface, and the views'
     *  animations (a popped page's exit) run on it, else they never end and the page stays drawn. */
    private fun drawFrame(root: View) {
        View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }.get(root)?.let { info ->
            info.javaClass.getDeclaredField("mDrawingTime").apply { isAccessible = true }.setLong(info, SystemClock.uptimeMillis())
        }
        root.draw(frame)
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

    private fun withText(v: View, text: String): View? = when {
        !v.isShown -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { withText(v.getChildAt(it), text) }
        else -> null
    }

    private fun webViews(v: View): List<WebView> = when {
        !v.isShown -> emptyList()
        v is WebView -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { webViews(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun dartInts(v: Any?): Any? = when (v) {
        is Double -> if (v == Math.rint(v) && Math.abs(v) <= Int.MAX_VALUE) v.toInt() else v
        is Map<*, *> -> v.mapValues { dartInts(it.value) }
        is List<*> -> v.map { dartInts(it) }
        else -> v
    }

    private fun find(idName: String): View {
        val id = app.resources.getIdentifier(idName, "id", app.packageName)
        return windows().reversed().firstNotNullOfOrNull { root -> root.findViewById<View>(id)?.takeIf { it.isShown } }
            ?: error("no view with id $idName on screen")
    }

    private var toastsShown = 0

    private fun screen() {
        shadowOf(app).shownToasts.drop(toastsShown).forEach { toast -> // the app shows its texts in its own view
            println("toast: " + (toast.view?.let { texts(it).joinToString(" ") }
                ?: ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }.get(Shadow.extract(toast))))
            toastsShown++
        }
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

    private fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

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
