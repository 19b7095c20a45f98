/*
 * Z-index contract for map layers: each implementer reports a name and accepts a z-index value.
 * The companion holds process-wide shared state, a mutable refreshStatus string and a
 * name-to-z-index map, along with string constants that name screen states and layers. getZIndex
 * falls back to 0f for names with no entry, and clearRefreshStatus resets the status to empty.
 */
package ai.autox.android.xtaxi.passenger.api.map

interface ZIndexService {

    companion object {

        // 首页 半透明 --> 多边形
        const val STATUS_HOME = "status_home"

        // 呼车 -- 等待
        const val STATUS_COME_WAIT = "status_come_wait"

        //  呼车-起步--终点
        const val STATUS_COME_GO_END = "status_come_go_end"

        // 呼车 起步-- 起点
        const val STATUS_COME_GO_START = "status_come_go_start"

        // 呼车 接驾--起点
        const val STATUS_COME_ARRIVE_START = "status_come_arrive_start"

        // 呼车 接驾--终点
        const val STATUS_COME_ARRIVE_END = "status_come_arrive_end"

        // 订单页 半透明 --> 多边形-->路线
        const val STATUS_ORDER_DETAIL = "status_order_detail"

        //  询价-- 起点
        const val STATUS_CALCULATE = "status_calculate"

        // 路线规划-- 终点
        const val STATUS_CALCULATE_FINISH = "status_calculate_finish"


        // 步行导航线
        const val WALK_PATH = "walk_path"

        //路线
        const val MAP_PATH = "map_path"

        //位置资源的圈
        const val LOCATION_CIRCLE = "location_circle"

        //起点
        const val STATUS_CONFIRM_START = "status_confirm_start"

        // 修改下车点-- 终点
        const val STATUS_MODIFY_CONFIRM_END = "status_modify_confirm_end"

        //终点
        const val STATUS_CONFIRM_END = "status_confirm_end"

        //运控的车道线
        const val OPERATE_LINES = "operate_lines"

        var refreshStatus = ""

        /**
         * Lives in the companion, so every implementer and caller sees the same map. For example,
         * getZIndex("map_path") returns 0f until something stores a value under that key.
         */
        val zIndexes: HashMap<String, Float> = hashMapOf()
        fun getZIndex(name: String): Float {
            return zIndexes[name] ?: 0f
        }

        fun clearRefreshStatus() {
            refreshStatus = ""
        }
    }

    /**
     * 获取zIndex的名称
     */
    fun getZIndexName(): String

    fun setZIndex(zIndex: Float)

}
