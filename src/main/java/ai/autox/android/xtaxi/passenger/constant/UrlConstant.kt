/*
 * Holds backend and web URLs read from named entries in ShellService's network config, together
 * with the rule that picks debug, release or overseas hosts. env is read once from DebugService
 * and drives isDebugBackend. baseUrl and radsBaseUrl run again on every read and branch on
 * ShellService.isActiveAmap(). Companion properties are set in the order they are written.
 * URL_AUTOX_SECURITY and URL_AUTOX_VALUATION_RULES call baseUrl during that setup, so env and all
 * URLs that baseUrl reads must be declared above them.
 */
package ai.autox.android.xtaxi.passenger.constant

import ai.autox.android.xtaxi.core.common.BuildConfig
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.debug.DebugService
import ai.autox.android.xtaxi.passenger.api.shell.ShellService
import kotlin.jvm.JvmStatic

interface UrlConstant {
    companion object {
        /**
         * Read only once, so any later change to the DebugService value has no effect while this
         * companion stays loaded.
         */
        private val env: Int = run {
            val debugService = ServiceManager.getInstance().getService(
                DebugService::class.java,
            )
            // If no DebugService is returned, env is 0, and isDebugBackend then follows the build
            // type.
            debugService?.getEnvValue() ?: 0
        }

        /**
         * Each config lookup here runs once, when the companion is set up. The stored string is
         * reused on every later access.
         */
        val URL_DEBUG =
            ServiceManager.getInstance().getService(ShellService::class.java).getNetworkConfig("url_debug")

        val URL_RELEASE =
            ServiceManager.getInstance().getService(ShellService::class.java).getNetworkConfig("url_release")

        val URL_PRIVACY =
            ServiceManager.getInstance().getService(ShellService::class.java).getNetworkConfig("url_privacy")

        val URL_PLATFORM_SERVICE =
            ServiceManager.getInstance().getService(ShellService::class.java)
                .getNetworkConfig("url_platform_service")

        val URL_AGREEMENT =
            ServiceManager.getInstance().getService(ShellService::class.java).getNetworkConfig("url_agreement")

        val URL_AUTOX_HOME =
            ServiceManager.getInstance().getService(ShellService::class.java).getNetworkConfig("url_autox_home")

        val URL_RADS_RELEASE =
            ServiceManager.getInstance().getService(ShellService::class.java).getNetworkConfig("url_rads_release")

        val URL_RADS_DEBUG =
            ServiceManager.getInstance().getService(ShellService::class.java).getNetworkConfig("url_rads_debug")

        // 海外app
        val URL_AMERICAN_RELEASE =
            ServiceManager.getInstance().getService(ShellService::class.java).getNetworkConfig("url_american_release")

        val URL_AMERICAN_RADS_RLEASE =
            ServiceManager.getInstance().getService(ShellService::class.java).getNetworkConfig("url_american_rads_release")

        val URL_AUTOX_REGISTER =
            ServiceManager.getInstance().getService(ShellService::class.java).getNetworkConfig("url_autox_register")

        val US_URL_PLATFORM_SERVICE  =
            ServiceManager.getInstance().getService(ShellService::class.java).getNetworkConfig("us_url_platform_service")

        val US_URL_PRIVACY =
            ServiceManager.getInstance().getService(ShellService::class.java).getNetworkConfig("us_url_privacy")

        val US_URL_AGREEMENT =
            ServiceManager.getInstance().getService(ShellService::class.java).getNetworkConfig("us_url_agreement")

        // mqtt相关
        val MQTT_BROKER_URL_DEBUG =
            ServiceManager.getInstance().getService(ShellService::class.java)
                .getNetworkConfig("url_mqtt_broker_url_debug")

        val MQTT_BROKER_URL_RELEASE =
            ServiceManager.getInstance().getService(ShellService::class.java)
                .getNetworkConfig("url_mqtt_broker_url_release")

        val MQTT_US_BROKER_URL_RELEASE =
            ServiceManager.getInstance().getService(ShellService::class.java)
                .getNetworkConfig("url_mqtt_us_broker_url_release")

        // 后端环境：1 为 debug，2 为 release，其余按构建类型
        val isDebugBackend: Boolean
            get() = when (env) {
                // For example, env 1 selects the debug backend even in a release build, env 2
                // selects release even in a debug build, and env 0 uses BuildConfig.DEBUG.
                1 -> true
                2 -> false
                else -> BuildConfig.DEBUG
            }
        val US_URL_YOUTUBE =
            ServiceManager.getInstance().getService(ShellService::class.java).getNetworkConfig("us_url_youtube")
        val US_URL_INS =
            ServiceManager.getInstance().getService(ShellService::class.java).getNetworkConfig("us_url_ins")
        val US_URL_AUTOX =
            ServiceManager.getInstance().getService(ShellService::class.java).getNetworkConfig("us_url_autox")
        /**
         * baseUrl is read at setup, so this URL keeps the host chosen then. It does not follow
         * later changes to the isActiveAmap result.
         */
        val URL_AUTOX_SECURITY =
            baseUrl + ServiceManager.getInstance().getService(ShellService::class.java).getNetworkConfig(
                "url_tip_autox_security"
            )

        /**
         * Exposed as a static getter for Java callers. It is computed again on each read, so it
         * reflects the current isActiveAmap result.
         */
        @JvmStatic
        val baseUrl: String
            // 网约车相关
            get() =  if (ServiceManager.getInstance().getService(
                    ShellService::class.java
                ).isActiveAmap()) {
                // A debug backend gives URL_DEBUG in both branches. Only the release host depends
                // on isActiveAmap.
                if (isDebugBackend) URL_DEBUG else URL_RELEASE
            } else {
                if (isDebugBackend) URL_DEBUG else URL_AMERICAN_RELEASE
            }

        @JvmStatic
        val radsBaseUrl: String
            get() = if (ServiceManager.getInstance()
                    .getService(ShellService::class.java).isActiveAmap()
            ) {
                // As with baseUrl, debug always gives URL_RADS_DEBUG. The release host depends on
                // isActiveAmap: URL_RADS_RELEASE when true, URL_AMERICAN_RADS_RLEASE when false.
                if (isDebugBackend) URL_RADS_DEBUG else URL_RADS_RELEASE
            } else {
                if (isDebugBackend) URL_RADS_DEBUG else URL_AMERICAN_RADS_RLEASE
            }

        // 估值规则
        val URL_AUTOX_VALUATION_RULES =
            baseUrl + ServiceManager.getInstance().getService(ShellService::class.java).getNetworkConfig("url_autox_valuation_rules")

        /**
         * Returns "debug" or "release", following the same env-then-build-type rule as
         * isDebugBackend.
         */
        fun getBackendEnvStr(): String = if (isDebugBackend) "debug" else "release"
    }
}
