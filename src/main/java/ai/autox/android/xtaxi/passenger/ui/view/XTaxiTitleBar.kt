/*
 * A title bar that inflates lazily. The constructor registers the title_bar layout and an inflate
 * listener with ViewContainer, and inflation is triggered when the view attaches to a window.
 * Title, back-button visibility and back-button listener are held in fields, so they can be set
 * before the layout exists. The listener copies them onto the inflated views, and the setters also
 * apply them directly once those views are found.
 */
package ai.autox.android.xtaxi.passenger.ui.view

import ai.autox.android.xtaxi.core.common.R
import ai.autox.android.xtaxi.core.ui.ViewContainer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

class XTaxiTitleBar : ViewContainer {

    constructor(context: Context) : this(context, null as AttributeSet?, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    ) {
        setLayoutResource(R.layout.title_bar)
        addOnInflateListener(object : ViewContainer.OnInflateListener {
            override fun onInflate(stub: ViewContainer, inflated: View) {
                // 这时候view已经inflate出来了，但没有添加/替换到父布局
                // 我们要做的就是将自定义属性设置给它，方便后面需要使用的时候省去小心翼翼的麻烦
                titleBar = inflated as ViewGroup
                backImageView = inflated.findViewById<ImageView>(R.id.page_back).apply {
                    visibility = backBtnVisibility
                }
                // The click reads backBtnClickListener at the moment it happens, so a listener set
                // after inflation still takes effect, and a null one makes the click do nothing.
                backImageView?.setOnClickListener {
                    backBtnClickListener?.onClick(it)
                }
                centerTitleTextView = inflated.findViewById<TextView>(R.id.page_title).apply {
                    text = title
                }
            }
        })
    }

    private var titleBar: ViewGroup? = null
    private var backImageView: ImageView? = null
    private var backBtnVisibility = View.VISIBLE
    private var backBtnClickListener: View.OnClickListener? = null
    private var centerTitleTextView: TextView? = null
    private var title: String? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        inflate()
    }

    fun setBackBtnClickListener(listener: View.OnClickListener?) {
        backBtnClickListener = listener
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; before inflation the value is only stored.
     */
    fun setBackBtnVisibility(visibility: Int) {
        backBtnVisibility = visibility
        backImageView?.visibility = backBtnVisibility
    }

    fun setTitle(text: String?) {
        title = text
        centerTitleTextView?.text = text
    }
}
