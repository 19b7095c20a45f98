/*
 * A clickable span that draws its text as an underlined link and, on click, picks an action by
 * comparing its title with three string resources. Two titles open the "/common/webview" route
 * with the title and a URL. The third opens the system details screen for this app. A title
 * matching none of them makes the click do nothing.
 */
package ai.autox.android.xtaxi.passenger.order.ui.view

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.shell.ShellService
import ai.autox.android.xtaxi.passenger.constant.UrlConstant
import ai.autox.android.xtaxi.passenger.order.R

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter

/**
 * @Description: 文字设置点击事件
 */
class CustomUrlSpan(
    private val context: Context,
    private val title: String
) :
    ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = ResUtils.getColor(R.color.blue_0050f9)
        ds.isUnderlineText = true
        ds.bgColor = ResUtils.getColor(R.color.translate)
    }

    override fun onClick(widget: View) {
        // Titles are matched against resource text read at click time, so the span must be built
        // with exactly that text in the current locale; the first equal branch wins.
        when (title) {
            context.getString(R.string.tip_autox_gen5) -> {
                // The URL for this title is looked up from the shell service's network config on
                // every click rather than stored.
                goToWebView(
                    title,
                    ServiceManager.getInstance().getService(ShellService::class.java)
                        .getNetworkConfig("url_tip_autox_gen5")
                )
            }
            context.getString(R.string.tip_security_instructions) -> {
                goToWebView(title, UrlConstant.URL_AUTOX_SECURITY)
            }
            context.getString(R.string.share_location) -> {
                goToAppSetting()
            }
        }
    }


    /**
     * 跳转应用详情页
     */
    private fun goToAppSetting() {
        // FLAG_ACTIVITY_NEW_TASK lets the start work even when the context passed in is not an
        // Activity; the package URI selects this app.
        context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .setData(
                Uri.fromParts("package", context.packageName, null)
            ))
    }

    /**
     * 跳转 WebView 页面
     */
    private fun goToWebView(title: String, url: String) {
        ARouter.getInstance().build("/common/webview")
            .withString(
                "key_title",
                title
            )
            .withString("key_url", url)
            .navigation(context)
    }

}
