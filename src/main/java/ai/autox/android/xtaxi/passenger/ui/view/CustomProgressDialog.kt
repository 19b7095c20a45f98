/*
 * Builds, but does not show, a loading dialog that displays msg in the loading_dialog style. The
 * dialog_view LinearLayout from the inflated view becomes the content and is stretched to match
 * the window both ways. The casts throw if either id is missing or is another view type. Since the
 * back key cannot cancel this dialog, the caller must dismiss the returned dialog itself.
 */
package ai.autox.android.xtaxi.passenger.ui.view

import ai.autox.android.xtaxi.core.common.R

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

object CustomProgressDialog {
    fun createLoadingDialog(context: Context, msg: String?): Dialog {
        val inflater = LayoutInflater.from(context)
        val v: View = inflater.inflate(R.layout.loading_dialog, null) // 得到加载view
        val layout =
            v.findViewById<View>(R.id.dialog_view) as LinearLayout // 加载布局
        val tipTextView =
            v.findViewById<View>(R.id.tipTextView) as TextView // 提示文字
        tipTextView.text = msg // 设置加载信息
        val loadingDialog = Dialog(context, R.style.loading_dialog) // 创建自定义样式dialog
        loadingDialog.setCancelable(false) // 不可以用“返回键”取消
        loadingDialog.setContentView(
            layout, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        return loadingDialog
    }
}
