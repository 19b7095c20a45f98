/*
 * Holds the strings shared with the Dart side: module names, route paths, method-channel method
 * names and argument keys. They are compared with names that arrive over the channel, so changing
 * a value means it no longer matches.
 */
package ai.autox.android.xtaxi.passenger.flutter

class FlutterConstants {

    companion object {
        /**
         * A module name passed to FlutterCacheManager serves as the cache key, the bridge key and
         * the Dart entrypoint name.
         */
        const val MODULE_MAIN_PAGE = "mainPage"

        const val FLUTTER_ROUTE_PAGE_ORDER_LIST = "/page/orderlist"
        const val FLUTTER_ROUTE_PAGE_SETTINGS = "/page/pagesetting"
        const val FLUTTER_ROUTE_PAGE_SERACH_START_POINT = "/page/search/startpoint"
        const val FLUTTER_ROUTE_PAGE_SEARCH_END_POINT = "/page/search/endpoint"
        const val MODULE_ORDER_LIST = "orderlistEntry"

        //method channel method
        const val METHOD_NATIVE_SHOW_TOAST = "showToast"
        const val METHOD_NATIVE_GET_COOKIE_INFO = "getTokenCookieInfoMethod"
        const val METHOD_NATIVE_GET_APP_INFO = "getAppInfoMethod"
        const val METHOD_NATIVE_GET_LANGUAGE_INFO = "getLanauageInfoMethod"
        const val METHOD_NATIVE_LOCATION = "locationMethod"
        const val METHOD_NATIVE_CRASH_REPORT = "crashReport"
        const val METHOD_NATIVE_USER_MANAGER = "userManagerMethod"
        /**
         * FlutterBridge.onMethodCall skips this method in its debug trace.
         */
        const val METHOD_NATIVE_PRINT_LOG = "printLog"
        const val METHOD_NATIVE_UPGRADE_VERSION = "upgradeVersion"
        const val METHOD_NATIVE_SETTINGS_EVENT = "settingsEvent"
        const val METHOD_NATIVE_GET_CUSTOMER_INFO = "getCustomerInfo"
        const val METHOD_NATIVE_SEARCH_EVENT = "searchEvent"
        const val METHOD_NATIVE_ORDERLIST_EVENT = "orderlistEvent"
        const val METHOD_FLUTTER_ROUTE = "flutterRoute"
        const val METHOD_FLUTTER_OP = "flutterOp"
        /**
         * Handled by FlutterEventMethod, which reads the ARGS_EVENT entry to choose an action.
         */
        const val METHOD_NATIVE_FLUTTER_EVENT = "flutterEvent"

        const val ARGS_EVENT = "event"

        const val ARGS_SETTINGS_EVENT_SERVICE = "item_service"

        const val ARGS_SETTINGS_EVENT_PRIVACY = "item_privacy"

        /**
         * FlutterEventMethod compares these event values verbatim.
         */
        const val ARGS_EVENT_ROUTE_FRAME_EVENT = "routeFrameDone"
        const val ARGS_EVENT_UDPATE_ROUTE_CAN_POP = "udpateRouteCanPopUpdate"


    }
}
