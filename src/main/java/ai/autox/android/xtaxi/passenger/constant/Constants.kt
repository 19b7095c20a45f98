/*
 * Shared compile-time keys and codes used across pages: extra keys, request codes, action-origin
 * codes, search source and type strings, city area codes, network quality levels, call states and
 * drawer states. Constants are matched by value, so every code within one group must stay
 * distinct.
 */
package ai.autox.android.xtaxi.passenger.constant

object Constants {

    const val DEFAULT_CITY = "深圳"
    /**
     * Same value as CITY_CODE_SHEN_ZHEN and paired with DEFAULT_CITY, so change the city name and
     * this code together.
     */
    const val DEFAULT_CITY_CODE = "0755"
    const val START_CITY_CODE_KEY = "start_city_code_key"
    const val END_CITY_CODE_KEY = "end_city_code_key"

    const val CODE_OPEN_DRAWER = 0x01
    const val CODE_OPEN_ORDER_LIST = 0x02
    const val CODE_MODIFY_CONFIRM = 0x03

    /** 动作类型及来源页面 */
    const val ACTION_TYPE = "action_type"
    /**
     * Origin codes run from 0x01 to 0x0E with no repeats. A new origin should take the next unused
     * value, 0x0F.
     */
    const val ACTION_FROM_HOME_PAGE = 0x01
    const val ACTION_FROM_SEARCH_PAGE = 0x02
    const val ACTION_FROM_CONFIRM_PAGE = 0x03
    const val ACTION_FROM_ORDER_PAGE = 0x04
    const val ACTION_FROM_COME_PAGE = 0x05
    const val ACTION_FROM_CALL_PAGE = 0x06
    const val ACTION_FROM_DETAIL_PAGE = 0x07
    const val ACTION_FROM_MAP_PICK_CONFIRM_PAGE = 0x0B
    const val ACTION_FROM_SETTINGS_PAGE = 0x0C
    const val ACTION_FROM_MAP_WIDGET = 0x0D
    const val ACTION_FROM_PARKING_PROMPT_DIALOG = 0x0E

    /** 修改约车信息前的确认页 */
    const val ACTION_FROM_MODIFY_CONFIRM_STEP_ONE_PAGE = 0x08
    const val ACTION_FROM_MODIFY_CONFIRM_STEP_TWO_PAGE = 0x09
    const val ACTION_FROM_MODIFY_FAREWELL_ICON = 0x0A
    /** 动作来源 */
    const val ACTION_ORIGIN = "action_origin"

    /** 协议隐私政策动作key */
    const val AGREE_PRIVACY_KEY = "agree_privacy_key"

    /** 语言切换广播 */
    const val ACTION_CHANGE_LANGUAGE = "action_change_language"

    /**
     * Marks which endpoint of a trip a value refers to.
     */
    const val START = 0x01
    const val END = 0x02

    // 定位点详情传递参数
    const val POINT_CITY_KEY = "point_city_key"
    const val POINT_POI_KEY = "point_poi_key"
    const val POINT_TYPE_KEY = "point_type_key"

    // 订单详情
    const val ARG_ESTIMATE_ID = "arg_estimate_id"
    const val ARG_ORDER_ID = "arg_order_id"

    // 预约成功提示
    const val ARG_ACCEPT_ORDER = "arg_accept_order" // 是否接受拼单
    const val ARG_START = "arg_start" // 起点
    const val ARG_END = "arg_end" // 终点

    // 搜索页唤醒数据来源
    const val SEARCH_SOURCE_TERMINAL = "terminal"   // 中控/语音
    const val SEARCH_SOURCE_DEFAULT = ""            // 默认
    /**
     * SEARCH_SOURCE_HISTORY and SEARCH_TYPE_HISTORY hold the same text, so compare each only
     * against its own group.
     */
    const val SEARCH_SOURCE_HISTORY = "history"     // 历史
    // 搜索路径起点类型
    const val SEARCH_TYPE_HISTORY = "history"
    const val SEARCH_TYPE_LAST_ENDPOINT = "last_endpoint"
    const val SEARCH_TYPE_GEO = "geo"
    const val SEARCH_TYPE_DEFAULT = ""

    // 城市区号
    const val CITY_CODE_HANG_ZHOU = "0571"
    const val CITY_CODE_GUANG_ZHOU = "020"
    const val CITY_CODE_SHANG_HAI = "021"
    const val CITY_CODE_SHEN_ZHEN = "0755"
    const val CITY_CODE_BEI_JING = "010"

    /** 其他来源 */
    const val route_path_source_other = "other"
    /** 打车 */
    const val route_path_source_taxi = "xtaxi"

    // 网络质量评估
    const val QUALITY_UNKNOWN = 0
    /**
     * After QUALITY_UNKNOWN (0), the levels rise from excellent (1) to down (6), so a larger value
     * means a worse network.
     */
    const val QUALITY_EXCELLENT = 1
    const val QUALITY_GOOD = 2
    const val QUALITY_POOR = 3
    const val QUALITY_BAD = 4
    const val QUALITY_VBAD = 5
    const val QUALITY_DOWN = 6

    /**
     * Call states are negative and distinct from one another.
     */
    const val CALL_CONNECT = -1
    const val CALL_FINISH = -2
    const val CALL_NETWORK_ERROR = -3
    const val CALL_SUCCESS = -4
    const val KEY_ORDER_ID = "key_order_id"
    const val KEY_CALL_INFO = "key_call_info"


    // 侧拉索引栏状态
    const val DRAWER_OPEN = 0x01
    const val DRAWER_OPEN_ANIM = 0x02
    const val DRAWER_CLOSE = 0x03
    const val DRAWER_CLOSE_ANIM = 0x04
}
