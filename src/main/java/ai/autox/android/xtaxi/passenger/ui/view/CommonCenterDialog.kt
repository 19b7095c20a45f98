/*
 * Builds a centred confirm dialog with a title, an optional message and two buttons, on top of
 * CommonDialog. onCreateView inflates the layout and stores its binding. initView reads that
 * binding, so it must run after onCreateView or the lateinit access throws. initFeature applies
 * isOutsideCancel to both back-key and outside-touch cancelling. Each button runs its optional
 * callback and then dismisses, so the callback runs while the dialog is still showing.
 */
package ai.autox.android.xtaxi.passenger.ui.view

import ai.autox.android.xtaxi.core.common.R
import ai.autox.android.xtaxi.core.common.databinding.DialogCenterBinding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

class CommonCenterDialog(
    private val ctx: Context,
    private val title: String,            //标题内容
    private val message: String? = null,           //消息内容
    private val positiveButtonContent: String = ctx.getString(R.string.ok),   //左侧确定按钮的内容
    private val negativeButtonContent: String = ctx.getString(R.string.cancel),   //右侧取消按钮的内容
    private val positiveClick: (() -> Unit)? = null, //左侧点击事件
    private val negativeClick: (() -> Unit)? = null, //右侧点击事件
    private val isNegativeButtonHide: Boolean = false,    //是否隐藏取消按钮
    private var isOutsideCancel: Boolean = true,         //点击外部是否关闭
) : CommonDialog(ctx) {

    /**
     * viewBinding
     */
    private lateinit var binding: DialogCenterBinding

    /**
     * 设置布局
     */
    override fun onCreateView(container: FrameLayout): View {
        binding = DialogCenterBinding.bind(
            LayoutInflater.from(ctx).inflate(R.layout.dialog_center, container, false)
        )
        return binding.root
    }

    /**
     * 设置dialog特征
     */
    override fun initFeature() {
        super.initFeature()
        setCancelable(this.isOutsideCancel)
        setCanceledOnTouchOutside(this.isOutsideCancel)
    }

    /**
     * 设置dialog样式
     */
    override fun initView() {
        super.initView()
        //初始化标题
        binding.title.text = title
        // A null or empty message hides the content view entirely rather than showing it with
        // blank text.
        if (message.isNullOrEmpty()) {
            binding.content.visibility = View.GONE
        } else {
            binding.content.text = message
        }
        //左侧确定按钮的显示内容
        binding.ok.text = positiveButtonContent
        binding.ok.setOnClickListener {
            positiveClick?.invoke()
            dismiss()
        }
        //右侧取消按钮的显示内容和隐藏状态
        binding.cancel.text = negativeButtonContent
        binding.cancel.setOnClickListener {
            negativeClick?.invoke()
            dismiss()
        }
        // The divider is shown or hidden together with the cancel button, so when
        // isNegativeButtonHide is true the ok button is the only button left visible.
        if (isNegativeButtonHide) {
            binding.divider2.visibility = View.GONE
            binding.cancel.visibility = View.GONE
        }else{
            binding.divider2.visibility = View.VISIBLE
            binding.cancel.visibility = View.VISIBLE
        }
    }
}
