/*
 * Turns a numeric map-service error code into a readable Chinese message and writes both to the
 * error log; nothing here displays anything on screen. The lookup is a single when expression, and
 * logging happens only when ALog allows it.
 */
package ai.autox.android.xtaxi.passenger.map.utils

import ai.autox.android.xtaxi.passenger.utils.ALog

object MapToastUtils {
    /**
     * Tag used for every log line from this object.
     */
    private const val TAG = "MapToastUtils"

    /**
     * 记录错误提示信息
     * @param code 错误码
     */
    fun showErrorMsg(code: Int) {
        // Codes outside the listed ones, such as 1805 or 0, fall to the else branch, so the log
        // line carries the code with an empty message.
        val errorMsg: String = when (code) {
            1001 -> "用户签名未通过"
            1002 -> "用户key不正确或过期"
            1003 -> "请求服务不存在"
            1004 -> "访问已超出日访问量"
            1005 -> "用户访问过于频繁"
            1006 -> "用户IP无效"
            1007 -> "用户域名无效"
            1008 -> "用户MD5安全码未通过"
            1009 -> "请求key与绑定平台不符"
            1010 -> "IP访问超限"
            1011 -> "服务不支持https请求"
            1012 -> "权限不足，服务请求被拒绝"
            1013 -> "开发者删除了key，key被删除后无法正常使用"
            1100 -> "请求服务响应错误"
            1101 -> "引擎返回数据异常"
            1102 -> "服务端请求链接超时"
            1103 -> "读取服务结果超时"
            1200 -> "请求参数非法"
            1201 -> "缺少必填参数"
            1202 -> "请求协议非法"
            1203 -> "其他未知错误"
            1800 -> "没有对应的错误"
            1801 -> "协议解析错误 - ProtocolException"
            1802 -> "socket 连接超时 - SocketTimeoutException"
            1803 -> "url异常 - MalformedURLException"
            1804 -> "未知主机 - UnKnowHostException"
            1806 -> "http或socket连接失败 - ConnectionException"
            1900 -> "未知错误"
            1901 -> "无效的参数 - IllegalArgumentException"
            1902 -> "IO 操作异常 - IOException"
            1903 -> "空指针异常 - NullPointException"
            2000 -> "tableID格式不正确不存在"
            2001 -> "ID不存在"
            2002 -> "服务器维护中"
            2003 -> "key对应的tableID不存在"
            2100 -> "找不到对应的userid信息,请检查您提供的userid是否存在"
            2101 -> "App key未开通“附近”功能,请注册附近KEY"
            2200 -> "已开启自动上传"
            2201 -> "USERID非法"
            2202 -> "NearbyInfo对象为空"
            2203 -> "两次单次上传的间隔低于7秒"
            2204 -> "Point为空，或与前次上传的相同"
            3000 -> "规划点（包括起点、终点、途经点）不在中国陆地范围内"
            3001 -> "规划点（起点、终点、途经点）附近搜不到路"
            3002 -> "路线计算失败，通常是由于道路连通关系导致"
            3003 -> "起点终点距离过长"
            4000 -> "短串分享认证失败"
            4001 -> "短串请求失败"
            else -> ""
        }
        // The message is looked up even when logging is off, since this check comes after the
        // when; with canPrintLog false the call has no effect.
        if (ALog.canPrintLog)
            ALog.e(TAG, "MapErrorCode：$code $errorMsg")
    }
}
