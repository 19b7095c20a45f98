/*
 * Supplies build facts and configuration strings to the rest of the app through ShellService.
 * Three values are fixed when the provider is built: a CompileInfo, a JSON table of addresses
 * under "system", and a JSON tree of credentials nested by module, then namespace, then key. The
 * map and package queries all forward to the CompileInfo. getNetworkConfig reads the "system"
 * table and may rewrite the result for a server named by a system property, while
 * getCredentialConfig walks the credential tree. Unknown names give back an empty string instead
 * of null or an exception.
 */
package ai.autox.android.xtaxi.passenger.impl

import ai.autox.android.xtaxi.passenger.api.shell.ShellService
import ai.autox.android.xtaxi.passenger.proguardbean.CompileInfo
import org.json.JSONObject

class ShellServiceProvider : ShellService {
    /**
     * The arguments are positional, so their meaning comes from the CompileInfo constructor; every
     * query below reads from this single instance.
     */
    private val jenkinsInfo = CompileInfo("6",
        "origin/android_test_v2.6",
        "1e765516d9cd0d4692ebdb8c88db9b824180c6c4",
        "2.6.0",
        9,
        "2023-09-12 15:17:38 CST",
        "",
        "debug",
        "All")

    /**
     * Parsed once when the provider is built. The JSONObject constructor throws JSONException on
     * malformed text, so a syntax slip here makes the provider fail to construct rather than fail
     * at a later lookup. Most values carry a scheme and host, but the last two are bare paths that
     * start with a slash.
     */
    private val networkConfig = JSONObject(
        """
        {
          "system": {
            "url_release": "https://cn.fleet.example",
            "url_debug": "http://cn-test.fleet.example",
            "url_getcurrenttime": "http://api.m.taobao.com/rest/api3.do?api=mtop.common.getTimestamp",
            "url_privacy": "https://cn.fleet.example/p/privacy",
            "url_platform_service": "https://cn.fleet.example/p/service-agreement",
            "url_agreement": "https://cn.fleet.example/p/agreement",
            "url_autox_home": "https://www.company.example/",
            "url_rads_release": "https://rads.service.example",
            "url_rads_debug": "https://rads-test.service.example",
            "url_american_release": "https://us.fleet.example",
            "url_american_rads_release": "https://rads-us.service.example/",
            "url_autox_register": "https://www.wjx.cn/vm/EXAMPLE.aspx#",
            "url_mqtt_broker_url_debug": "tcp://mqtt-debug.broker.example",
            "url_mqtt_broker_url_release": "tcp://mqtt-release.broker.example",
            "url_mqtt_us_broker_url_release": "tcp://mqtt-us-release.broker.example",
            "url_autox_qrcode_valid_debug": "http://cn-test.fleet.example/p/qrcode_entrance?vehicle_id",
            "url_autox_qrcode_valid_release": "https://cn.fleet.example/p/qrcode_entrance?vehicle_id",
            "us_url_autox_qrcode_valid_release": "https://us.fleet.example/p/qrcode_entrance?vehicle_id",
            "url_tip_autox_gen5": "https://www.company.example/zh/index.html",
            "us_url_platform_service": "https://us.fleet.example/p/service-agreement",
            "us_url_privacy": "https://us.fleet.example/p/privacy",
            "us_url_agreement": "https://us.fleet.example/p/agreement",
            "us_url_youtube":"https://www.youtube.com/c/example-channel",
            "us_url_ins":"www.linkedin.com/company/example-company",
            "us_url_autox": "https://www.company.example/blog/index.html",
            "url_tip_autox_security": "/p/safety",
            "url_autox_valuation_rules": "/p/price"
          }
        }
    """.trimIndent()
    )

    /**
     * If "system" is absent this falls back to an empty object, so getNetworkConfig then returns
     * an empty string for every key instead of failing.
     */
    private val systemConfig = networkConfig.optJSONObject("system") ?: JSONObject()

    /**
     * Each leaf is an object with "type" and "value". Only "value" is ever read, and "type" is
     * never checked. Like networkConfig, this is parsed at construction, so malformed text throws
     * there.
     */
    private val credentialConfig = JSONObject(
        """
        {
          "build_module": {
            "default": {
              "debugBuildKeyPassword": {
                "type": "string",
                "value": "YOUR_DEBUG_KEY_PASSWORD"
              },
              "debugBuildKeyAlias": {
                "type": "string",
                "value": "debug-alias"
              }
            }
          },
          "ali_module": {
            "default": {
              "aliAppKey": {
                "type": "string",
                "value": "YOUR_ALI_APP_KEY"
              },
              "aliAppSecret": {
                "type": "string",
                "value": "YOUR_ALI_APP_SECRET"
              },
              "aliRsaPublicKey": {
                "type": "string",
                "value": "YOUR_ALI_RSA_PUBLIC_KEY"
              },
              "amap_key_release": {
                "type": "string",
                "value": "YOUR_AMAP_KEY_RELEASE"
              },
              "amap_key_debug": {
                "type": "string",
                "value": "YOUR_AMAP_KEY_DEBUG"
              }
            }
          },
          "push_module": {
            "default": {
              "push_umeng_appkey": {
                "type": "string",
                "value": "YOUR_UMENG_APPKEY"
              },
              "push_umeng_message_secret": {
                "type": "string",
                "value": "YOUR_UMENG_MESSAGE_SECRET"
              },
              "push_xiaomi_id": {
                "type": "string",
                "value": "YOUR_XIAOMI_ID"
              },
              "push_xiaomi_appkey": {
                "type": "string",
                "value": "YOUR_XIAOMI_APPKEY"
              },
              "push_meizu_id": {
                "type": "string",
                "value": "YOUR_MEIZU_ID"
              },
              "push_meizu_appkey": {
                "type": "string",
                "value": "YOUR_MEIZU_APPKEY"
              },
              "push_oppo_appkey": {
                "type": "string",
                "value": "YOUR_OPPO_APPKEY"
              },
              "push_oppo_secret": {
                "type": "string",
                "value": "YOUR_OPPO_SECRET"
              },
              "push_vivo_appid": {
                "type": "string",
                "value": "YOUR_VIVO_APPID"
              },
              "push_vivo_appkey": {
                "type": "string",
                "value": "YOUR_VIVO_APPKEY"
              },
              "push_huawei_appid": {
                "type": "string",
                "value": "YOUR_HUAWEI_APPID"
              }
            }
          },
          "agora_module": {
            "default": {
              "debug_agora_appid": {
                "type": "string",
                "value": "YOUR_DEBUG_AGORA_APPID"
              },
              "release_agora_appid": {
                "type": "string",
                "value": "YOUR_RELEASE_AGORA_APPID"
              },
              "release_us_agora_appid": {
                "type": "string",
                "value": "YOUR_RELEASE_US_AGORA_APPID"
              }
            }
          },
          "bugly_module": {
            "default": {
              "bugly_crashreport_debug_appid": {
                "type": "string",
                "value": "YOUR_BUGLY_DEBUG_APPID"
              },
              "bugly_crashreport_release_appid": {
                "type": "string",
                "value": "YOUR_BUGLY_RELEASE_APPID"
              },
              "bugly_crashreport_prod_appid": {
                "type": "string",
                "value": "YOUR_BUGLY_PROD_APPID"
              }
            }
          },
          "google_module": {
            "default": {
              "googlemap_key": {
                "type": "string",
                "value": "YOUR_GOOGLE_MAP_KEY"
              }
            }
          }
        }
    """.trimIndent()
    )


    /**
     * Returns the same CompileInfo instance on every call.
     */
    override fun getCompileInfo(): CompileInfo = jenkinsInfo

    /**
     * This query and the ones after it add no logic of their own; each forwards to the matching
     * method of jenkinsInfo.
     */
    override fun isOnlyContainsAmap(): Boolean = jenkinsInfo.isOnlyContainsAmap()

    override fun isActiveAmap(): Boolean = jenkinsInfo.isActiveAmap()

    override fun isOnlyContainsGoogleMap(): Boolean = jenkinsInfo.isOnlyContainsGoogleMap()

    override fun isActiveGoogleMap(): Boolean = jenkinsInfo.isActiveGoogleMap()

    override fun isContainsAllMap(): Boolean = jenkinsInfo.isContainsAllMap()

    override fun isProdPackage(): Boolean = jenkinsInfo.isProdPackage()

    /**
     * optString returns an empty string for a missing key. The property is read on every call, so
     * setting or clearing it takes effect without rebuilding the provider. The HTTP pattern
     * replaces only the scheme and host, so a fleet address ending in /p/privacy becomes the
     * server followed by /p/privacy. For tcp values only the host is swapped for the server's
     * host, so the server's port is not carried over. Values that match neither pattern come back
     * unchanged, such as other hosts and the bare paths.
     */
    override fun getNetworkConfig(key: String): String = systemConfig.optString(key).let { value ->
        // The system property xtaxi.server (e.g. http://127.0.0.1:8080) points the fleet, RADS and
        // time hosts at that stand-in server and the MQTT brokers at its machine.
        System.getProperty("xtaxi.server")?.let { server ->
            value.replace(Regex("^https?://([\\w.-]+\\.(fleet|service)\\.example|api\\.m\\.taobao\\.com)"), server)
                .replace(Regex("^tcp://[^/:]+"), "tcp://" + java.net.URI(server).host)
        } ?: value
    }

    /**
     * The parameters come in the order key, module, namespace, but the tree is nested as module,
     * namespace, key. For example, getCredentialConfig("googlemap_key", "google_module",
     * "default") reads google_module, then default, then googlemap_key, then value.
     */
    override fun getCredentialConfig(
        key: String,
        module: String,
        namespace: String
    ): String {
        // A missing level at any depth ends the safe-call chain with null, which the elvis
        // operator turns into an empty string. A leaf that has no "value" also gives an empty
        // string, through optString.
        return credentialConfig.optJSONObject(module)?.optJSONObject(namespace)?.optJSONObject(key)?.optString("value") ?: ""
    }
}
