/*
 * Formats a string resource with text arguments, then styles the result so each argument is
 * highlighted with its own color, size and optional bold, while the text around it gets a normal
 * color and size. The two public setters choose the resource, colors and arguments. The private
 * updateSpanText finds each argument in the formatted text, sorts the arguments by position and
 * walks them from left to right, styling the gap before each argument and then the argument
 * itself. Any exception is logged and leaves the view's text unchanged.
 */
package ai.autox.android.xtaxi.passenger.utils

import ai.autox.android.xtaxi.core.common.R
import ai.autox.android.xtaxi.core.utils.ResUtils
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView

private const val TAG = "SpanTextManager"

object SpanTextManager {

    /**
     * 设置预估价格
     */
    fun setPriceNumber(view: TextView, price: String) {
        // The US check only picks a different format string. The price is the sole argument and is
        // highlighted blue, bold and at 20, while the surrounding text keeps the default size of
        // 12.
        val strResId = if (CountryUtils.isUs()) R.string.call_price_us else R.string.call_price
        updateSpanText(
            view,
            R.color.black_2a2f37,
            highlightColorResId = R.color.blue_0050f9,
            highlightBold = true,
            highlightFontSize = 20,
            strResId = strResId,
            strArgs = arrayListOf(price)
        )
    }

    /**
     * 设置里程时长
     */
    fun setEstimateInfo(view: TextView, distance: String?, time: String?) {
        // Starts with the singular minute unit. It switches to the plural only when time parses as
        // an integer above 1, so "1", "0" or "1.5" keep the singular; a failed parse is logged and
        // ignored.
        var unit_min = view.resources.getString(R.string.unit_min)
        if (time != null) {
            try {
                if (time.toInt() > 1) {
                    unit_min = view.resources.getString(R.string.unit_mins)
                }
            } catch (e: Exception) {
                ALog.e(TAG, "e:$e")
            }
        }
        // A null distance or time shows "-" before its unit. Each highlighted argument includes
        // its unit, so "3" becomes "3" plus the km string.
        updateSpanText(
            view,
            R.color.grey_949fb1,
            highlightColorResId = R.color.blue_0050f9,
            strResId = R.string.estimate_info,
            strArgs = arrayListOf((distance ?: "-") + view.resources.getString(R.string.unit_km), (time ?: "-") + unit_min)
        )
    }

    /**
     * @param view 需要修改的Textview
     * @param normalColorResId 普通文字的颜色
     * normalFontSize 普通文字的大小
     * @param highlightColorResId 强调文字的颜色
     * @param highlightBold 强调文字的字体加粗
     * @param highlightFontSize 强调文字的字体大小
     * @param strResId 需要填充的文字资源id，可以不包含高亮范围内的文字内容
     * @param strArgs 需要高亮的文字内容，格式化onto strResId。无格式要求，任意顺序
     */
    private fun updateSpanText(
        view: TextView,
        normalColorResId: Int,
        normalFontSize: Int = 12,
        highlightColorResId: Int,
        highlightBold: Boolean = false,
        highlightFontSize: Int = 12,
        strResId: Int,
        strArgs: ArrayList<String>
    ) {
        try {
            // strArgs is spread as varargs into String.format, so the format needs one placeholder
            // per argument. A missing argument throws, and the catch below handles it.
            val s = String.format(view.resources.getString(strResId), *strArgs.toTypedArray())
            val spanStr = SpannableString(s)
            // Keyed by the argument text, so duplicate arguments collapse into one entry and only
            // their first occurrence is highlighted.
            val arrayMap = HashMap<String, Int>()
            // 计算出每个item way关键字在string中的下标
            for (str in strArgs) {
                // An argument not found in the text gets -1, which makes setSpan throw, so the
                // view is not updated.
                arrayMap[str] = spanStr.indexOf(str)
            }
            // 按照关键字下标从小到大排序
            val finalMap = arrayMap.entries.sortedBy { it.value }.associateBy({ it.key }, { it.value })

            var lastPos = 0
            finalMap.forEach {
                val word = it.key
                val pos = it.value
                val end = pos + word.length
                // 起始点到范围的起点的文字样式
                spanStr.setSpan(
                    AbsoluteSizeSpan(normalFontSize, true), lastPos, pos,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spanStr.setSpan(
                    ForegroundColorSpan(ResUtils.getColor(normalColorResId)),
                    lastPos, pos,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // 强调文字的文字样式
                spanStr.setSpan(
                    AbsoluteSizeSpan(highlightFontSize, true), pos, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // Bold is applied only to highlighted ranges, never to plain text.
                if (highlightBold) {
                    spanStr.setSpan(
                        StyleSpan(Typeface.BOLD),
                        pos, end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                spanStr.setSpan(
                    ForegroundColorSpan(ResUtils.getColor(highlightColorResId)),
                    pos, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                lastPos = end
            }
            // 如果最后一个关键字于结尾存在空隙 进行收尾
            if (lastPos < spanStr.length) {
                spanStr.setSpan(
                    AbsoluteSizeSpan(normalFontSize, true), lastPos, spanStr.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spanStr.setSpan(
                    ForegroundColorSpan(ResUtils.getColor(normalColorResId)),
                    lastPos, spanStr.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            // The view is set only after every span succeeds, so a failure part-way keeps the old
            // text.
            view.text = spanStr
        } catch (e: Exception) {
            ALog.e(TAG, "updateSpanText:$e")
        }
    }
}
