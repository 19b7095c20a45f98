/*
 * Holds the string keys used to look up credential settings. Each group pairs a module name with
 * its entry keys, so a lookup supplies both. A lookup also takes a namespace, which
 * ShellService.getCredentialConfig fills with KEY_NAMESPACE_DEFAULT when the caller omits it.
 */
package ai.autox.android.xtaxi.passenger.api.shell

/**
 * 涉及证书，key这些相关配置
 * */
class CredentailConfigConstant {
    companion object {
        const val KEY_VALUE = "value"
        /**
         * Default namespace argument of ShellService.getCredentialConfig, so a caller that omits
         * the namespace reads from this one.
         */
        const val KEY_NAMESPACE_DEFAULT = "default"

        /**
         * Module name passed together with the three crash-report app id keys below; ApmUtils
         * reads all three and picks one by build type.
         */
        const val KEY_MODULE_BUGLY = "bugly_module"
        const val KEY_BUGLY_CRASHREPORT_DEBUG_APPID = "bugly_crashreport_debug_appid"
        const val KEY_BUGLY_CRASHREPORT_RELEASE_APPID = "bugly_crashreport_release_appid"
        const val KEY_BUGLY_CRASHREPORT_PROD_APPID = "bugly_crashreport_prod_appid"

        const val KEY_MODULE_ALI = "ali_module"
        const val KEY_ALI_APP_KEY = "aliAppKey"
        const val KEY_ALI_APP_SECRET = "aliAppSecret"
        const val KEY_ALI_RSA_PUBLIC_KEY = "aliRsaPublicKey"

        const val KEY_MODULE_AGORA = "agora_module"
        const val KEY_DEBUG_AGORA_APPID = "debug_agora_appid"
        const val KEY_RELEASE_AGORA_APPID = "release_agora_appid"
        const val KEY_RELEASE_US_AGORA_APPID = "release_us_agora_appid"

        const val KEY_MODULE_PUSH = "push_module"
        const val KEY_PUSH_XIAOMI_ID = "push_xiaomi_id"
        const val KEY_PUSH_XIAOMI_APPKEY = "push_xiaomi_appkey"
        const val KEY_PUSH_MEIZU_ID = "push_meizu_id"
        const val KEY_PUSH_MEIZU_APPKEY = "push_meizu_appkey"
        const val KEY_PUSH_OPPO_APPKEY = "push_oppo_appkey"
        const val KEY_PUSH_OPPO_SECRET = "push_oppo_secret"
        const val KEY_PUSH_UMENT_APPKEY = "push_umeng_appkey"
        const val KEY_PUSH_UMENG_MESSAGE_SECRET = "push_umeng_message_secret"

        const val KEY_MODULE_BUILD = "build_module"
    }
}
