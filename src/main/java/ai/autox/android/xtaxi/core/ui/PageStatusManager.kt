/*
 * Switches a page between content, empty and error states by setting the visibility of up to three
 * views. The empty and error views may start as ViewStubs: assigning a stub hooks its inflate
 * listener, which stores the inflated view in emptyView or errorView and then runs the optional
 * callback. The show methods make a stub visible until it has inflated, and toggle the inflated
 * view after that.
 */
package ai.autox.android.xtaxi.core.ui

import android.view.View
import android.view.ViewStub

class PageStatusManager {

    var contentView: View? = null

    var emptyView: View? = null
        private set
        get
    /**
     * This setter replaces any inflate listener already on the stub; the callback reads
     * emptyViewListener only when inflation happens, so a listener set later still fires.
     */
    var emptyViewStub: ViewStub? = null
        set(value) {
            field = value
            value?.setOnInflateListener { _, inflated ->
                emptyView = inflated
                emptyViewListener?.invoke()
            }
        }
    private var emptyViewListener: (() -> Unit)? = null

    var errorView: View? = null
        private set
        get
    var errorViewStub: ViewStub? = null
        set(value) {
            field = value
            value?.setOnInflateListener { _, inflated ->
                errorView = inflated
                errorViewListener?.invoke()
            }
        }

    private var errorViewListener: (() -> Unit)? = null

    init {
        contentView?.visibility = View.GONE
        emptyViewStub?.setOnInflateListener { _, inflated ->
            emptyView = inflated
        }
    }

    /**
     * @param listener will be called when [errorView] is inflated
     * */
    fun setErrorViewInflateListener(listener: (() -> Unit)?) {
        this.errorViewListener = listener
    }

    /**
     * @param listener will be called when [emptyView] is inflated
     * */
    fun setEmptyViewInflateListener(listener: (() -> Unit)?) {
        this.emptyViewListener = listener
    }

    fun showContent() {
        this.contentView?.visibility = View.VISIBLE
        this.emptyView?.visibility = View.GONE
        this.errorView?.visibility = View.GONE
    }

    fun showEmptyView() {
        this.contentView?.visibility = View.GONE
        // Making a ViewStub visible inflates it, which runs the listener from the emptyViewStub
        // setter and fills emptyView for later calls.
        if (this.emptyView == null)
            this.emptyViewStub?.visibility = View.VISIBLE
        else this.emptyView?.visibility = View.VISIBLE
        this.errorView?.visibility = View.GONE
    }

    fun showErrorView() {
        this.contentView?.visibility = View.GONE
        this.emptyView?.visibility = View.GONE
        if (this.errorView == null)
            // Same stub-then-view rule as showEmptyView, using the listener installed by the
            // errorViewStub setter.
            this.errorViewStub?.visibility = View.VISIBLE
        else this.errorView?.visibility = View.VISIBLE
    }
}
