/*
 * Binds each chat history row into one shared bubble layout, choosing the look by the row's type:
 * below 10 is a left message with a list of suggested questions, above 10 is a right user message,
 * and exactly 10 shows only a divider. Suggested questions stamped before the adapter was created
 * are greyed and inert. Newer ones are blue and pass their Reply to questionClick.
 */
package ai.autox.android.xtaxi.passenger.customer.view.adapter

import ai.autox.android.xtaxi.passenger.bean.chat.Reply
import ai.autox.android.xtaxi.passenger.customer.R
import ai.autox.android.xtaxi.passenger.database.ChatHistoryTable
import ai.autox.android.xtaxi.passenger.fragmentation.SupportHelper
import ai.autox.android.xtaxi.passenger.utils.MsgTimeUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * questionClick receives the Reply behind a blue question line; grey lines never call it.
 */
class ChatMsgAdapter(private val questionClick: (question: Reply) -> Unit) :
    BaseQuickAdapter<ChatHistoryTable, BaseViewHolder>(R.layout.msg_item, ArrayList()) {

    var showDivider: Boolean = false

    //聊天页面初始化的时间，在这之前的问题置灰，之后的问题为蓝色
    private var initTimestamp: Long = MsgTimeUtils.getCurrentTime()

    /**
     * Holders are recycled, so every branch sets the visibility of all five views rather than
     * relying on earlier state.
     */
    override fun convert(holder: BaseViewHolder, item: ChatHistoryTable) {

        when {
            item.type < 10 -> {
                holder.setGone(R.id.left_widget, false)
                holder.setGone(R.id.left_time, false)
                holder.setGone(R.id.right_msg, true)
                holder.setGone(R.id.right_time, true)
                holder.setGone(R.id.msg_divider, true)
                holder.setText(R.id.left_msg, item.title)
                holder.setText(R.id.left_time, MsgTimeUtils.formatTimestamp(item.timestamp))

                //可点击的问题列表
                val questionContainer = holder.getView<LinearLayout>(R.id.reply_list)
                // Clears question views a recycled holder may still hold from an earlier row
                // before adding this row's lines.
                questionContainer.removeAllViews()
                item.replyList?.let { list ->
                    questionContainer.visibility = View.VISIBLE
                    list.forEach { question ->
                        val tv = LayoutInflater.from(context).inflate(R.layout.item_question, null, false) as? TextView
                        tv?.let { qTv ->
                            if (item.isZh) {
                                qTv.text = "- ${question.ch_question}"
                            } else {
                                qTv.text = "- ${question.en_question}"
                            }
                        }
                        // A row stamped before initTimestamp is greyed only when the list has more
                        // than one item, so a lone older row still shows blue, clickable
                        // questions.
                        if (item.timestamp < initTimestamp && itemCount > 1) {
                            tv?.let {
                                it.setTextColor(ContextCompat.getColor(it.context, R.color.grey_949fb1))
                                it.alpha = 0.7F
                            }
                        } else {
                            tv?.let {
                                it.setTextColor(ContextCompat.getColor(it.context, R.color.blue_0050f9))
                                it.alpha = 1.0F
                                it.setOnClickListener {
                                    questionClick.invoke(question)
                                }
                            }
                        }
                        // Each question is inflated as its own TextView and appended in list
                        // order, so lines appear in the same order as replyList.
                        questionContainer.addView(tv)
                    }
                } ?: run {
                    // Only a null replyList hides the container; an empty list leaves it visible
                    // but with no lines.
                    questionContainer.visibility = View.GONE
                }
            }
            // Type 10 falls through to the divider-only branch below.
            item.type > 10 -> {
                //右侧是用户提出的问题
                holder.setGone(R.id.left_widget, true)
                holder.setGone(R.id.left_time, true)
                holder.setGone(R.id.right_msg, false)
                holder.setGone(R.id.right_time, false)
                holder.setText(R.id.right_msg, item.title)
                holder.setText(R.id.right_time, MsgTimeUtils.formatTimestamp(item.timestamp))
                holder.setGone(R.id.msg_divider, true)
            }
            else -> {
                //只显示分割线
                holder.setGone(R.id.left_widget, true)
                holder.setGone(R.id.left_time, true)
                holder.setGone(R.id.right_msg, true)
                holder.setGone(R.id.right_time, true)
                holder.setGone(R.id.msg_divider, false)
            }
        }

        //点击条目时收起软键盘
        holder.itemView.setOnClickListener {
            // Tapping anywhere on the row hides the soft keyboard.
            SupportHelper.hideSoftInput(it)
        }
    }

}
