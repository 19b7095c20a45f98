/*
 * Exposes environment queries: which map providers the build contains and activates, and whether
 * it is a prod package. It also offers key-based config lookups backed by the constant classes,
 * and compile info.
 */
package ai.autox.android.xtaxi.passenger.api.shell

import ai.autox.android.xtaxi.passenger.proguardbean.CompileInfo

/**
 * 外壳 环境 配置
 * */
interface ShellService {
    fun isContainsAllMap(): Boolean

    fun isOnlyContainsAmap(): Boolean

    fun isOnlyContainsGoogleMap(): Boolean

    fun isActiveAmap(): Boolean

    fun isActiveGoogleMap(): Boolean

    fun isProdPackage(): Boolean

    fun getCredentialConfig(key: String, module: String, namespace: String = CredentailConfigConstant.KEY_NAMESPACE_DEFAULT): String

    fun getNetworkConfig(key: String): String

    fun getCompileInfo(): CompileInfo
}
