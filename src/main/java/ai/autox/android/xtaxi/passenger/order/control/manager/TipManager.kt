/*
 * Shows a dismissible text banner at the top of a fragment's page and, when several messages are
 * requested for one page, displays the one with the highest registered level. registerMsg stores
 * each message's level per page type. showTip records the requested ids, skips any the user
 * closed, picks the top one and posts the rendering to the page's root view. The banner TextView
 * is found or inflated inside the root's first child ViewGroup, and its current level is kept in a
 * view tag. Tapping its right drawable disables that message, and dismiss then falls back to the
 * next recorded message or hides the banner; init must run before any tip is rendered.
 */
package ai.autox.android.xtaxi.passenger.order.control.manager

import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.ui.view.CustomUrlSpan
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.StatusBarColorUtils
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get

class TipManager {

    class PageMsgManger {
        /**
         * Per page type, maps message id to level; pageMsgSet below holds the ids currently
         * requested for that page.
         */
        private val pageHash = HashMap<String, HashMap<Int, Int>>()
        private val pageMsgSet = HashMap<String, HashSet<Int>>()

        fun addMsg(pageType: String, msg: Int, level: Int) {
            // Adds to the page's existing map, overwriting the level of a duplicate id, or creates
            // the map on first use.
            pageHash[pageType]?.let { it[msg] = level } ?: let {
                pageHash[pageType] = hashMapOf(msg to level)
            }
        }

        fun getMsgLevel(pageType: String, msgId: Int): Int {
            // An unregistered message counts as level 0.
            return pageHash[pageType]?.get(msgId) ?: 0
        }

        fun recordMsgId(pageType: String, msgId: Int) {
            pageMsgSet[pageType]?.add(msgId) ?: let {
                pageMsgSet[pageType] = HashSet<Int>().apply {
                    add(msgId)
                }
            }
        }

        /**
         * Returns 0 when nothing is recorded, which callers treat as no tip; with ids A at level 1
         * and B at level 3 it returns B, and because of >= a later-iterated id wins a tie in
         * HashSet order.
         */
        fun getMsgIdOfMaxLevel(pageType: String): Int {
            var levelReal = 0
            var msgId = 0
            pageMsgSet[pageType]?.forEach {
                val level = getMsgLevel(pageType, it)
                if (level >= levelReal) {
                    levelReal = level
                    msgId = it
                }
            }
            return msgId
        }

        fun removeMsgId(pageType: String, msgId: Int) {
            pageMsgSet[pageType]?.remove(msgId)
        }

        /**
         * Clears only the recorded ids, so levels registered through addMsg survive a clearPage.
         */
        fun removePage(pageType: String?) {
            pageType ?: return
            pageMsgSet.remove(pageType)
        }
    }

    /**
     * Filled by init; updateContent reads it, so rendering before init throws.
     */
    private lateinit var nameArray: Array<String>

    /**
     * Key is page type followed by message id; false means the user closed it, and null, as set by
     * clearPage, counts as enabled because only false is skipped.
     */
    private val pageMsgEnable = HashMap<String, Boolean?>()

    private val pageMsgManger = PageMsgManger()

    fun init(context: Context) {
        nameArray = context.resources.getStringArray(R.array.tip_link_name)
    }

    /**
     * 在页面顶部显示通过文字提示  可填入多个msg 根据等级显示优先级最高的
     */
    fun showTip(fragment: BaseFragment?, yOffset: Int, vararg msgIds: Int) {
        fragment ?: return
        val root = fragment.view as? ViewGroup ?: return
        val pageType = fragment.fragmentName
        msgIds.forEach {
            if (pageMsgEnable["$pageType$it"] == false) return@forEach
            pageMsgManger.recordMsgId(pageType, it)
        }
        val maxMsgId = pageMsgManger.getMsgIdOfMaxLevel(pageType)
        val maxLevel = pageMsgManger.getMsgLevel(pageType, maxMsgId)
        if (maxMsgId != 0) {
            // Deferred through the view's message queue, so the view is touched on the UI thread
            // after the current pass.
            root.post { showTipOfSelf(fragment, maxLevel, maxMsgId, yOffset) }
        } else {
            ALog.e(TAG, "recordMsgId exception $pageType $maxMsgId")
        }
    }

    private fun showTipOfSelf(fragment: BaseFragment, level: Int, msgId: Int, yOffset: Int) {
        fragment.view as? ViewGroup ?: return
        // 提示挂在页面根布局的第一个子ViewGroup上
        (((fragment.view as ViewGroup)[0]) as? ViewGroup)?.run {
            // An existing banner is refilled only when the new level is at least the stored one,
            // so a higher tip is not replaced by a lower one.
            val tipTextView: TextView? = (findViewById<View>(R.id.page_top_tip) as? TextView)?.also {
                val tipLevel = it.getTag(R.id.tip_level) as? Int ?: 0
                if (level >= tipLevel) {
                    it.visibility = View.VISIBLE
                    initTipView(it, fragment, msgId, level)
                }
            } ?: let {
                (LayoutInflater.from(ResContext.appContext)
                    .inflate(R.layout.page_top_tip, null) as? TextView).apply {
                    initTipView(this, fragment, msgId, level)
                    addView(this)
                    this?.layoutParams =
                        ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            startToStart = this@run.id
                            endToEnd = this@run.id
                            topToTop = this@run.id
                        }

                }
            }

            // Top margin is status bar height plus yOffset, with 15dp sides; width MATCH_PARENT
            // replaces the 0 match-constraint width set at inflation.
            val statusBarHeight = StatusBarColorUtils.statusBarHeight + yOffset
            if (tipTextView != null) {
                val params = tipTextView.layoutParams as? ConstraintLayout.LayoutParams
                params?.setMargins(
                    ResUtils.dp2px(15f),
                    statusBarHeight,
                    ResUtils.dp2px(15f),
                    0
                )
                params?.width = ViewGroup.LayoutParams.MATCH_PARENT
                params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                tipTextView.layoutParams = params
            }
        }
    }

    private fun initTipView(
        tipTextView: TextView?,
        fragment: BaseFragment?,
        msgId: Int,
        level: Int
    ) {
        fragment ?: return
        tipTextView ?: return
        tipTextView.visibility = View.VISIBLE
        val msg = fragment.getString(msgId)
        // Stored level is what later showTip calls compare against.
        tipTextView.setTag(R.id.tip_level, level)
        tipTextView.z = 1f
        updateContent(fragment.context, tipTextView, msg)
        val pageType = fragment.fragmentName
        // compoundDrawables[2] is the end drawable; with width 1000, paddingRight 20 and drawable
        // 40, an ACTION_UP at x above 920 closes the tip.
        tipTextView.setOnTouchListener { v, event ->
            val drawable = tipTextView.compoundDrawables[2] ?: return@setOnTouchListener false
            if (event.action == MotionEvent.ACTION_UP) {
                if (event.x > v.width - v.paddingRight * 2 - drawable.intrinsicWidth) {
                    // Disabled first so later showTip calls for this page skip the id.
                    setEnable(pageType, msgId, false)
                    dismiss(fragment, msgId)
                    return@setOnTouchListener true
                }
            }
            false
        }
    }

    fun dismiss(fragment: BaseFragment?, msgId: Int) {
        fragment ?: return
        val pageType = fragment.fragmentName
        // Removed before the fallback lookup so the closed id cannot be chosen again.
        pageMsgManger.removeMsgId(pageType, msgId)

        val tipTextView: TextView = fragment.view
            ?.findViewById<View?>(R.id.page_top_tip).let {
                (it as? TextView)
            } ?: return
        val historyMsgId = pageMsgManger.getMsgIdOfMaxLevel(pageType)
        if (historyMsgId != 0) {
            val levelReal = pageMsgManger.getMsgLevel(pageType, historyMsgId)
            initTipView(tipTextView, fragment, historyMsgId, levelReal)
        } else {
            // Resetting the tag to 0 lets the next tip of any level show.
            tipTextView.setTag(R.id.tip_level, 0)
            tipTextView.visibility = View.GONE
        }
    }

    private fun updateContent(context: Context?, tv: TextView, msg: String) {
        if (context == null) {
            ALog.e(TAG, "context is null")
            return
        }
        val builder = SpannableString(msg)
        // Only the first occurrence of each name gets a span, since indexOf finds the earliest
        // match.
        nameArray.forEach {
            if (msg.contains(it)) {
                val startIndex = msg.indexOf(it)
                val endIndex = startIndex + it.length
                builder.setSpan(
                    CustomUrlSpan(context, it),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        tv.text = builder
        // Without LinkMovementMethod the spans would not receive clicks.
        tv.movementMethod = LinkMovementMethod.getInstance()
    }

    fun setEnable(pageType: String, msgId: Int, enable: Boolean?) {
        pageMsgEnable["$pageType$msgId"] = enable
    }

    /**
     * 清除已关闭的提示记录
     */
    fun clearPage(pageType: String) {
        // Values are set to null instead of removing entries while iterating; the numeric-suffix
        // check keeps keys of a longer page type such as one ending in Detail12 untouched.
        pageMsgEnable.forEach { (t, _) ->
            if (t.startsWith(pageType) && t.substring(pageType.length).toIntOrNull() != null) {
                pageMsgEnable[t] = null
            }
        }
        pageMsgManger.removePage(pageType)
    }

    /**
     * 注册一条提示消息
     */
    fun registerMsg(pageType: String, msg: Int, level: Int) {
        // Registering the same id again replaces its level.
        pageMsgManger.addMsg(pageType, msg, level)
    }
}

private const val TAG = "TipManager"
