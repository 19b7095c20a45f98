/*
 * Provides a lazily inflated placeholder much like ViewStub: it starts GONE, measures to zero and
 * draws nothing. Setting it VISIBLE or INVISIBLE inflates layoutResource, puts the result at its
 * own index in the parent and notifies listeners. After that, visibility changes are forwarded to
 * the inflated view, which is held only through a weak reference. Inflation needs a non-zero
 * layout resource and a ViewGroup parent; otherwise inflate() returns null.
 */
package ai.autox.android.xtaxi.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference

/**
 * Placeholder view in a [ViewGroup]. When it is made visible or invisible it inflates
 * [layoutResource] and replaces itself with the inflated view
 */
open class ViewContainer : View {
    /**
     * 0 means no layout has been set, and inflate() returns null while it stays 0.
     */
    private var layoutResource: Int = 0
    private val viewLayoutInflator: LayoutInflater
    private var inflatedViewRef: WeakReference<View>? = null
    private var inflateListeners = mutableListOf<OnInflateListener>()

    /**
     * Listener used to receive a notification after a ViewContainer has successfully inflated its
     * layout resource.
     */
    interface OnInflateListener {
        fun onInflate(stub: ViewContainer, inflated: View)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        viewLayoutInflator = LayoutInflater.from(context)
        visibility = GONE
        setWillNotDraw(true)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Always reports 0 by 0, so the placeholder takes no space whatever specs it gets.
        setMeasuredDimension(0, 0)
    }

    fun addOnInflateListener(listener: OnInflateListener) {
        if (!this.inflateListeners.contains(listener))
            this.inflateListeners.add(listener)
    }

    open fun setLayoutResource(layoutResource: Int) {
        this.layoutResource = layoutResource
    }

    override fun setVisibility(visibility: Int) {
        // Once inflated, this container has left the hierarchy, so visibility is applied to the
        // inflated view instead.
        inflatedViewRef?.let {
            it.get()?.visibility = visibility
        } ?: run {
            super.setVisibility(visibility)
            // GONE only records the state; VISIBLE or INVISIBLE also triggers inflation.
            if (visibility == VISIBLE || visibility == INVISIBLE)
                inflate()
        }
    }

    /**
     * inflate [layoutResource] and replace [ViewContainer] with the inflated view
     * @see LayoutInflater.inflate
     * @see ViewGroup.removeViewInLayout
     * @see ViewGroup.addView
     */
    fun inflate(): View? {
        val currentReference = inflatedViewRef
        val currentView = currentReference?.let { it.get() }

        // A view that is still referenced is returned as is, so repeated calls inflate only once.
        if (currentView == null) {
            val parent = this.parent
            if (parent is ViewGroup && layoutResource != 0) {
                // The parent is passed so layout params are generated, but attachToRoot is false
                // because replaceSelfWithView adds the view.
                val view = viewLayoutInflator.inflate(this.layoutResource, parent, false)
                // Copying the id lets lookups by the placeholder's id find the inflated view.
                view.id = this.id
                this.replaceSelfWithView(view, parent)
                // The reference is set before listeners run, so a listener that changes visibility
                // affects the inflated view.
                inflatedViewRef = WeakReference(view)

                for (inflateListener in this.inflateListeners)
                    inflateListener.onInflate(this, view)

                return view
            } else return null
        } else return currentView
    }

    /**
     * replace [ViewContainer] with the [view]
     */
    private fun replaceSelfWithView(view: View, parent: ViewGroup) {
        // The index is read before removal so the new view takes the same slot among its siblings.
        val index = parent.indexOfChild(this)
        parent.removeViewInLayout(this)
        parent.addView(view, index)
    }
}
