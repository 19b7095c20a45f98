/*
 * Shows toasts from the application context using an inflated custom layout, placed at the top,
 * center or bottom according to a string key. If inflating or showing fails, it falls back to a
 * plain system toast. In debug builds every message is also logged, and dShow shows a prefixed
 * toast only in debug builds.
 */
package ai.autox.android.xtaxi.passenger.utils

import ai.autox.android.xtaxi.core.common.BuildConfig
import ai.autox.android.xtaxi.core.common.R
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.ResUtils
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

object ToastUtils {
    private val TAG = "ToastUtils"
    // 是否开启debug信息
    private val isDebug = BuildConfig.DEBUG
    /**
     * A 75dp offset converted to pixels, used for both top and bottom placement. It is computed
     * once, when the object is first initialized.
     */
    private var offset = ResUtils.dp2px(75f)

    /**
     * 显示自定义样式的Toast，失败时退回系统Toast
     */
    fun show(
        msg: String?,
        duration: Int = Toast.LENGTH_SHORT,
        gravityStr: String? = null
    ) {

        // A null message shows nothing and skips the debug log too.
        msg ?: return

        try {
            val inflater =
                ResContext.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.toast_custom, null)
            // 安全转换
            (layout.findViewById<View>(R.id.toast_text) as? TextView)?.text = msg
            layout.z = 100f
            Toast(ResContext.appContext).apply {
                //设置Toast显示的时长，一般为Toast.LENGTH_SHORT 和Toast.LENGTH_LONG两个参数
                setDuration(duration)
                view = layout
                dealGravity(this, gravityStr)
                show()
            }

        } catch (e: Exception) {
            // The fallback keeps the message and duration but uses the system's default position.
            Toast.makeText(ResContext.appContext, msg, duration).show()
            Log.i(TAG, "error：$e")
        }
        if (isDebug) {
            Log.i(TAG, "[Debug]：$msg")
        }
    }

    fun dShow(msg: String) {
        if (isDebug) {
            show("[Debug]：$msg", Toast.LENGTH_SHORT)
        }
    }

    /**
     * Only the exact strings "top" and "center" are matched. Null or any other value, such as
     * "Top", goes to the bottom with the same offset.
     */
    private fun dealGravity(toast: Toast, gravity: String?) {
        when {
            gravity == "top" -> {
                toast.setGravity(Gravity.TOP, 0, offset)
            }

            gravity == "center" -> {
                toast.setGravity(Gravity.CENTER, 0, 0)
            }

            else -> {
                toast.setGravity(Gravity.BOTTOM, 0, offset)
            }
        }
    }
}
