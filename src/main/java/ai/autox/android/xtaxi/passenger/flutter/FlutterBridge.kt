/*
 * Routes method-channel traffic between native code and Flutter engines, keyed by module name.
 * attachToBridge opens a "flutterbridge" channel on an engine and makes this object its handler,
 * so every call from Dart lands in onMethodCall. onMethodCall hands the call to the registered
 * FlutterNativeMethod with that name, or answers notImplemented. Outgoing calls go through fire,
 * to one module or to all. A FlutterEventMethod registered at init backs the frame-done callbacks
 * and canPop.
 */
package ai.autox.android.xtaxi.passenger.flutter

import ai.autox.android.xtaxi.passenger.flutter.ability.FlutterBridgeAbility
import ai.autox.android.xtaxi.passenger.flutter.ability.FlutterNativeMethod
import androidx.lifecycle.MutableLiveData
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object FlutterBridge : MethodChannel.MethodCallHandler, FlutterBridgeAbility {
    private val methodChannels = hashMapOf<String, MethodChannel>()
    /**
     * Keyed by getMethodName(), so registering a second method with the same name replaces the
     * first.
     */
    private val methods by lazy { hashMapOf<String, FlutterNativeMethod>() }
    private val flutterEventMethod = FlutterEventMethod()

    /**
     * Property initializers run before this block in declaration order, so flutterEventMethod
     * already exists here.
     */
    init {
        registerFlutterNativeMethod(flutterEventMethod)
    }

    internal fun attachToBridge(flutterEngine: FlutterEngine, moduleName: String) {
        val methodChannel =
            MethodChannel(flutterEngine.dartExecutor, "flutterbridge")
        // Attaching the same module name again replaces that module's entry in the map.
        methodChannels[moduleName] = methodChannel
        methodChannel.setMethodCallHandler(this)
    }

    internal fun remove(moduleName: String) {
        // Only drops the map entry; fire stops reaching this module.
        methodChannels.remove(moduleName)
    }

    override fun registerFlutterNativeMethod(method: FlutterNativeMethod) {
        methods[method.getMethodName()] = method
        FlutterLog.i("register flutterNativeMethod ${method.getMethodName()}")
    }

    override fun notifySync(
        callMethod: String,
        args: Map<String, Any?>?,
        moduleName: String?
    ) {
        // Keys from args are added after "callMethod", so an args entry named "callMethod"
        // overwrites the callMethod parameter.
        val mapArgs = hashMapOf<String, Any?>()
        mapArgs["callMethod"] = callMethod
        args?.let { mapArgs.putAll(it) }
        fire("notifySync", mapArgs, null, moduleName)
    }

    override fun unRegisterFlutterNativeMethod(method: FlutterNativeMethod) {
        methods.remove(method.getMethodName())
        FlutterLog.i("unRegister flutterNativeMethod ${method.getMethodName()}")
    }

    override fun fire(
        method: String,
        arguments: Any?,
        callback: MethodChannel.Result?,
        moduleName: String?
    ) {
        // When broadcasting, the same callback goes to every channel and can be answered more than
        // once. With no channels attached, nothing is sent.
        FlutterLog.i("fire methodName=${method},moduleName=${moduleName}")
        // Without a channel for the given module, the call goes to every attached channel
        moduleName?.let { methodChannels[it] }?.run {
            invokeMethod(method, arguments, callback)
        } ?: run {
            methodChannels.forEach {
                it.value.run {
                    invokeMethod(method, arguments, callback)
                }
            }
        }
    }

    override fun registerFrameDoneCallback(callback: () -> Unit) {
        flutterEventMethod.registerFrameDoneCallback(callback)
    }

    override fun canPop(): MutableLiveData<Boolean> {
        return flutterEventMethod.canPop
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // printLog calls are left out of the debug trace. Every other incoming call is traced with
        // its arguments.
        if (call.method != FlutterConstants.METHOD_NATIVE_PRINT_LOG) {
            FlutterLog.debugI("nativeMethodCall methodName=${call.method} args=${call.arguments}")
        }
        methods[call.method]?.run {
            onMethodCall(call, result)
        } ?: result.notImplemented()
    }
}
