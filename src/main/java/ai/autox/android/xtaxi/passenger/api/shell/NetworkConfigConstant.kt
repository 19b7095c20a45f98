/*
 * Holds the string keys passed to ShellService.getNetworkConfig to look up URLs. Unlike the
 * credential keys there is no module or namespace: the key alone selects the value.
 */
package ai.autox.android.xtaxi.passenger.api.shell

/**
 * 涉及网络配置，url这些相关配置
 * */
class NetworkConfigConstant {
    companion object {
        const val URL_AUTOX_VALUATION_RULES = "url_autox_valuation_rules"

        /**
         * Debug entries; their release counterparts appear further down, such as
         * KEY_MQTT_BROKER_URL_RELEASE for the MQTT broker.
         */
        const val KEY_URL_DEBUG = "url_debug"
        const val KEY_MQTT_BROKER_URL_DEBUG = "url_mqtt_broker_url_debug"

        const val KEY_URL_GET_CURRENT_TIME = "url_getcurrenttime"

        const val KEY_US_URL_AUTOX = "us_url_autox"

        const val KEY_URL_AUTOX_HOME = "url_autox_home"

        const val KEY_URL_AUTOX_REGISTER = "url_autox_register"
        /**
         * QR code validation keys come in three variants: an unprefixed release key, a us_
         * prefixed release key, and a debug key.
         */
        const val KEY_URL_AUTOX_QRCODE_VALID_RELEASE = "url_autox_qrcode_valid_release"
        const val KEY_US_URL_AUTOX_QRCODE_VALID_RELEASE = "us_url_autox_qrcode_valid_release"
        const val KEY_URL_AUTOX_QRCODE_VALID_DEBUG = "url_autox_qrcode_valid_debug"
        const val KEY_MQTT_BROKER_URL_RELEASE = "url_mqtt_broker_url_release"
        const val KEY_MQTT_US_BROKER_URL_RELEASE = "url_mqtt_us_broker_url_release"

        const val KEY_URL_AMERICAN_RELEASE = "url_american_release"
        const val KEY_US_URL_YOUTUBE = "us_url_youtube"
        const val KEY_URL_AMERICAN_RADS_RLEASE = "url_american_rads_release"
        const val KEY_URL_RELEASE = "url_release"
        const val KEY_URL_RADS_RELEASE = "url_rads_release"
        const val KEY_URL_RADS_DEBUG = "url_rads_debug"
        /**
         * Platform, privacy and agreement keys each exist in an unprefixed and a us_ prefixed
         * form. The caller must choose the matching key itself, since the lookup takes only the
         * key.
         */
        const val KEY_URL_PLATFORM_SERVICE = "url_platform_service"
        const val KEY_US_URL_PLATFORM_SERVICE = "us_url_platform_service"
        const val KEY_URL_PRIVACY = "url_privacy"
        const val KEY_US_URL_PRIVACY = "us_url_privacy"
        const val KEY_URL_AGREEMENT  = "url_agreement"
        const val KEY_US_URL_AGREEMENT = "us_url_agreement"
        const val KEY_URL_AUTOX_GEN5 = "url_tip_autox_gen5"
        const val KEY_URL_AUTOX_SECURITY = "url_tip_autox_security"
        const val KEY_US_URL_INS = "us_url_ins"
    }
}
