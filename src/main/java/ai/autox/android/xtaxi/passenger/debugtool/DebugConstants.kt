/*
 * Holds the preference key strings for the debug tool. DebugServiceImpl reads each value with
 * SpUtils and applies its own default when the key has no stored value.
 */
package ai.autox.android.xtaxi.passenger.debugtool

object DebugConstants {
    /**
     * 环境SP
     */
    const val KEY_ENV = "key_env"

    /**
     * 自定义回调目的地匹配阈值
     */
    const val KEY_LAST_ORDER_ATTACH = "KEY_LAST_ORDER_ATTACH"

    /**
     * 自定义回调目的地出现阈值
     */
    const val KEY_LAST_ORDER_APPEAR = "KEY_LAST_ORDER_APPEAR"

    /**
     * LeakCanary 监测开关
     */
    const val KEY_OPEN_LEAK_CANARY = "openLeakCanary"

    /**
     * BlockCanary 监测开关
     */
    const val KEY_OPEN_BLOCK_CANARY = "openBlockCanary"

    /**
     * flutter开关
     */
    const val KEY_OPEN_FLUTTER = "openFlutter"

    /**
     * MP预加载开关
     */
    const val KEY_OPEN_MAP_POOL = "openMapPool"
    /**
     * Key for the stored map type name. DebugServiceImpl falls back to "Amap" when nothing is
     * stored.
     */
    const val KEY_MAP_SWITCH = "keyMapSwitch"


    /**
     * 卡顿监测阈值
     */
    const val KEY_OPEN_BLOCK_CANARY_THRESHOLD = "openBlockCanaryThreshold"
}
