/*
 * Base fragment that wraps its inflated view in a swipe-back layout, hands new arguments to an
 * onNewArguments hook, and folds the lifecycle, hidden state and user-visible hint into single
 * visible and invisible callbacks. onStart, onStop, onHiddenChanged and setUserVisibleHint all
 * call handleVisible, which compares the combined visibility with the last reported value, fires a
 * callback only when it changes, then rechecks BaseFragment children. RxJava subscriptions
 * registered through autoDispose are disposed when the view is destroyed.
 */
package ai.autox.android.xtaxi.passenger

import ai.autox.android.xtaxi.core.fragment.FragmentAbility
import ai.autox.android.xtaxi.core.utils.AutoDispose
import ai.autox.android.xtaxi.core.utils.IAutoDispose
import ai.autox.android.xtaxi.passenger.fragmentation.SupportActivity
import ai.autox.android.xtaxi.passenger.fragmentation.SwipeBackFragment
import ai.autox.android.xtaxi.passenger.fragmentation.SwipeBackLayout
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import io.reactivex.disposables.Disposable

abstract class BaseFragment : SwipeBackFragment(), IAutoDispose {
    lateinit var basicContext: SupportActivity
    protected var fragmentDirector: FragmentAbility? = null
    lateinit var rootView: View
    protected var isStarted = false
    private var lastVisible = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a SupportActivity or this cast throws, whereas fragmentDirector stays
        // null when the host does not implement FragmentAbility.
        basicContext = context as SupportActivity
        fragmentDirector = context as? FragmentAbility
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflateView(inflater, container)
        (rootView.parent as? ViewGroup)?.removeView(rootView)
        return attachToSwipeBack(rootView)
    }

    protected abstract fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSwipeBackLayout()
        // Arguments are handled after the swipe layout is set up and before subclass view setup,
        // so initViewCreated can rely on them.
        onNewArguments()
        initViewCreated(view, savedInstanceState)
    }

    protected open fun initViewCreated(view: View, savedInstanceState: Bundle?) {

    }

    protected open fun onNewArguments() {

    }

    private fun initSwipeBackLayout() {
        setSwipeBackEnable(true)
        val swipeBackLayout = this@BaseFragment.swipeBackLayout
        swipeBackLayout?.apply {
            // swipe back from the left edge
            setEdgeOrientation(1)
            setParallaxOffset(0.3f)
            setSwipeAlpha(0.2f)
            addSwipeListener(object : SwipeBackLayout.OnSwipeListener {
                override fun onDragStateChange(state: Int) {
                    // The keyboard is hidden on every drag state change, before the subclass hook
                    // runs.
                    hideSoftInput()
                    dragStateChange(state)
                }

                override fun onEdgeTouch(oritentationEdgeFlag: Int) {

                }

                override fun onDragScrolled(scrollPercent: Float) {

                }
            })
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        hideSoftInput()
    }

    protected open fun dragStateChange(state: Int) {

    }

    override fun onStart() {
        super.onStart()
        isStarted = true
        handleVisible()
    }

    override fun onStop() {
        super.onStop()
        isStarted = false
        handleVisible()
    }

    override fun onNewBundle(args: Bundle?) {
        super.onNewBundle(args)
        // The new bundle is stored first so that onNewArguments reads it through getArguments.
        setArguments(args)
        onNewArguments()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        handleVisible()
    }

    open fun isVisibleToUser(): Boolean {
        // True only when the hint is set, the fragment is between onStart and onStop, and
        // Fragment.isVisible holds: it is added, not hidden and has a shown view.
        return this.userVisibleHint && isStarted && isVisible
    }

    fun isParentInVisible(): Boolean {
        return parentFragment?.let {
            // A fragment with no parent never counts as having an invisible parent; a BaseFragment
            // parent is judged by its full rule, any other parent only by isVisible.
            if (it is BaseFragment) !it.isVisibleToUser() else !it.isVisible
        } ?: false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        handleVisible()
    }

    private fun handleVisible() {
        val currentVisible = isVisibleToUser()
        // A child never reports visible while its parent is invisible, and lastVisible is left
        // unchanged. Example: with the parent hidden, the child starts, current is true, and it
        // returns here; once the parent is shown, it reruns the child, which goes from false to
        // true and fires onChangeVisibleToUser.
        if (isParentInVisible() && currentVisible) return
        val lastVisible = lastVisible
        this.lastVisible = currentVisible
        // Calls that leave the state unchanged, such as a second setUserVisibleHint(true), fire
        // nothing.
        if (lastVisible == currentVisible) {
            return
        }
        if (currentVisible) {
            onChangeVisibleToUser()
        } else {
            onChangeInVisibleToUser()
        }
        // Children are rechecked after this fragment's own callback, on becoming both visible and
        // invisible.
        dispatchChildForVisibility(currentVisible)
    }

    private fun dispatchChildForVisibility(visible: Boolean) {
        val fragmentManager: FragmentManager = childFragmentManager
        val fragments = fragmentManager.fragments
        if (fragments.isEmpty()) {
            return
        }
        for (fragment in fragments) {
            if (fragment is BaseFragment) {
                fragment.handleVisible()
            }
        }
    }

    protected open fun onChangeVisibleToUser() {

    }

    protected open fun onChangeInVisibleToUser() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Subscriptions are tied to the view's lifetime, not to the fragment instance.
        dispose()
    }

    private val autoDisposer = AutoDispose()
    override fun Disposable.autoDispose() {
        autoDisposer.run { autoDispose() }
    }

    override fun dispose() {
        autoDisposer.dispose()
    }

    override fun remove(d: Disposable) {
        autoDisposer.remove(d)
    }
}
