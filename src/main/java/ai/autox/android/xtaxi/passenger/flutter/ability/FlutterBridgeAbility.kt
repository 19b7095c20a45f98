/*
 * Declares the native side's contract with Flutter. fire calls a Flutter method, optionally within
 * a named module, and can take a MethodChannel.Result for the reply. notifySync calls a Flutter
 * method with map arguments. FlutterNativeMethod handlers are registered or unregistered so that
 * Flutter can reach native code.
 */
package ai.autox.android.xtaxi.passenger.flutter.ability

import androidx.lifecycle.MutableLiveData

import io.flutter.plugin.common.MethodChannel

interface FlutterBridgeAbility {

    /**
     * @param method -调用flutter的方法名
     * @param arguments -传递给flutter的参数
     * @param callback -flutter返回的结果
     */
    fun fire(
        method: String,
        arguments: Any? = null,
        callback: MethodChannel.Result? = null,
        moduleName: String? = null
    )

    /**
     *  同步调用该flutter方法
     *  @param callMethod -调用flutter的方法名
     *  @param args -传递给flutter的参数
     */
    fun notifySync(callMethod: String, args: Map<String, Any?>? = null, moduleName: String? = null)

    /**
     * 注册原生方法供flutter端调用
     */
    fun registerFlutterNativeMethod(method: FlutterNativeMethod)

    /**
     * 注销供flutter端调用的原生方法
     */
    fun unRegisterFlutterNativeMethod(method: FlutterNativeMethod)

    /**
     * Returned as MutableLiveData, so callers can both observe the Boolean and set it.
     */
    fun canPop(): MutableLiveData<Boolean>

    fun registerFrameDoneCallback(callback: () -> Unit)
}
