/*
 * Runs class-based fragment navigation inside one container and keeps its own back stack of
 * fragment class names. setUp must run first: it binds the FragmentManager and finds or adds a
 * retained, headless DataFragment. That fragment holds the shown fragment, the back stack and
 * per-class animations, and writes them into its arguments on every pause. toNavigation goes
 * through checkCanExecute, which either applies showInner at once or queues a Command while the
 * manager is executing transactions; task drains the queue through the global handler. popBack
 * walks the recorded stack backwards, handleBackPress first offers the press to visible
 * FragmentBackHandler fragments, and listeners hear of each transition.
 */
package ai.autox.android.xtaxi.core.fragment

import ai.autox.android.xtaxi.core.utils.ResContext
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.util.LinkedList
import kotlin.properties.Delegates

class FragmentEnhancer : FragmentAbility {
    /**
     * Both notNull delegates throw if read before setUp has assigned them.
     */
    private var fragmentManager by Delegates.notNull<FragmentManager>()
    private var dataFragment by Delegates.notNull<DataFragment>()

    private var containerId = 0
    /**
     * Listeners are only added or removed on the main looper; calls from other threads are posted
     * to ResContext.globalHandler.
     */
    private val listeners = mutableListOf<FragmentListener>()

    /**
     * Navigation requests deferred while the FragmentManager was busy, taken in FIFO order by
     * task.
     */
    private val pendingCommands = LinkedList<Command>()

    override fun setUp(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
        // The DataFragment is found by its canonical class name, so a manager that already holds
        // one reuses it and its state instead of adding a second.
        val dataFragment = fragmentManager.findFragmentByTag(DataFragment::class.java.canonicalName) ?: kotlin.run {
            val fragment = DataFragment()
            // Retaining the instance keeps its in-memory fields across configuration changes.
            fragment.retainInstance = true
            // The add runs synchronously and does not throw if the host state was already saved.
            fragmentManager.beginTransaction().add(fragment, DataFragment::class.java.canonicalName).commitNowAllowingStateLoss()
            fragment
        }
        this.dataFragment = dataFragment as DataFragment
        this.dataFragment.restoreData()
    }

    override fun setContainerId(id: Int) {
        containerId = id
    }

    override fun handleIntent(savedInstanceState: Bundle?) {
        // Fragments are visited newest-first, and each FragmentIntentHandler gets the same bundle.
        for (fragment in fragmentManager.fragments.reversed()) {
            handleIntent(fragment, savedInstanceState)
        }
    }

    override fun addFragmentAbilityListener(listener: FragmentListener) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            listeners.add(listener)
        } else {
            ResContext.globalHandler.post {
                listeners.add(listener)
            }
        }
    }

    override fun removeFragmentAbilityListner(listener: FragmentListener) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            listeners.remove(listener)
        } else {
            ResContext.globalHandler.post {
                listeners.remove(listener)
            }
        }
    }

    // Runs queued navigation commands one at a time once the FragmentManager is idle again
    private val task = object : Runnable {
        override fun run() {
            if (pendingCommands.isNotEmpty()) {
                // While the reflective flag is true the head command stays queued and the runnable
                // posts itself again.
                if (mExecutingActions.get(fragmentManager) != true) {
                    // The command is already off the queue here, so false stops checkCanExecute
                    // from adding it back.
                    pendingCommands.removeFirst().let { command ->
                        checkCanExecute(command.cls, command.opt, false)
                    }
                }
                // Polling continues only while commands remain; an empty queue ends the loop.
                if (pendingCommands.isNotEmpty()) {
                    ResContext.globalHandler.post(this)
                }
            }
        }
    }

    override fun handleBackPress(): Boolean {
        var result = false
        // Every fragment is asked, topmost first; the result is evaluated before or, so each
        // visible handler runs even after an earlier one returned true.
        for (fragment in fragmentManager.fragments.reversed()) {
            result = result or isFragmentBackHandled(fragment)
        }
        // Only an unconsumed press pops the FragmentManager's own back stack; the DataFragment's
        // backStack used by popBack is untouched.
        if (!result && fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
            result = true
        }
        return result
    }

    companion object {
        // Private FragmentManager flag telling whether pending transactions are currently being executed
        private val mExecutingActions = FragmentManager::class.java.getDeclaredField("mExecutingActions")
                .apply {
                    // getDeclaredField runs once when the companion initialises and throws there
                    // if FragmentManager has no such field.
                    isAccessible = true
                }
    }

    override fun toNavigation(cls: Class<out Fragment>, opt: FragmentOpt) {
        // Off the main looper the request is posted to ResContext.globalHandler instead of running
        // on the calling thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            checkCanExecute(cls, opt, true)
        } else {
            ResContext.globalHandler.post {
                checkCanExecute(cls, opt, true)
            }
        }
    }

    private fun checkCanExecute(cls: Class<out Fragment>, opt: FragmentOpt, isAddIfNeed: Boolean) {
        // While the manager is executing, no transaction is started; the request is queued only
        // when isAddIfNeed is true, and task is posted to retry.
        if (mExecutingActions.get(fragmentManager) == true) {
            if (isAddIfNeed) {
                pendingCommands.add(Command(cls, opt))
            }
            ResContext.globalHandler.post(task)
        } else {
            showInner(cls, opt)
        }
    }

    private fun showInner(cls: Class<out Fragment>, opt: FragmentOpt) {
        val transaction = fragmentManager.beginTransaction()
        with(dataFragment) {
            // Navigating to the class already shown returns before any transaction or listener
            // call.
            currentShowFragment?.let { current ->
                if (current::class.java == cls) return
                else {
                    // The outgoing fragment is only hidden when its class is on the recorded
                    // stack, so popBack can show it again; otherwise it is removed.
                    if (backStack.contains(current.javaClass.name)) {
                        transaction.hide(current)
                    } else {
                        transaction.remove(current)
                    }
                }
            }
        }
        // Fragments are tagged with their class name, so an existing instance is reused; otherwise
        // one is built through its no-arg constructor.
        val next = fragmentManager.findFragmentByTag(cls.name) ?: kotlin.run {
            cls.newInstance().also { target ->
                transaction.add(containerId, target, cls.name)
            }
        }
        if (opt != FragmentOpt.emptyObj) {
            // Replace sets arguments to opt.args even when null; otherwise keys merge, e.g.
            // existing {a=1} plus {a=2,b=3} gives {a=2,b=3}.
            if (opt.argumentsReplace) {
                next.arguments = opt.args
            } else {
                opt.args?.let { args ->
                    next.arguments = (next.arguments ?: Bundle()).apply {
                        putAll(args)
                    }
                }
            }
            opt.fragmentAnim?.apply {
                // setCustomAnimations applies to operations added after it, so it covers the show
                // or replace below, not the hide, remove or add above.
                transaction.setCustomAnimations(enter, exit, popEnter, popExit)
            }
            // A launchMode other than 0 or 1 adds no show or replace step.
            when (opt.launchMode) {
                // show the target on top of what is already there
                0 -> {
                    transaction.show(next)
                }
                // replace the container content and drop the recorded back stack
                1 -> {
                    with(dataFragment) {
                        backStack.clear()
                        animMap.clear()
                    }
                    transaction.replace(containerId, next).show(next)
                }
            }
            if (opt.addToBackStack) {
                with(dataFragment) {
                    // The class moves to the top unless it is already there, e.g. [A,B,C]
                    // navigating to B gives [A,C,B].
                    backStack?.let { backStack ->
                        if (backStack.size <= 0 || cls.name != backStack[backStack.size - 1]) {
                            backStack.remove(cls.name)
                            backStack.add(cls.name)
                        }
                    }
                    opt.fragmentAnim?.let {
                        // Saved per class so popBack can reuse its popEnter and popExit.
                        animMap.put(cls.name, it)
                    }
                }
            }
        } else {
            transaction.show(next)
        }
        listeners.forEach {
            // onBeforeTransition receives the outgoing fragment first and the target second.
            it.onBeforeTransition(dataFragment.currentShowFragment, next)
        }
        transaction.commitNowAllowingStateLoss()
        val lastFragment = dataFragment.currentShowFragment
        // Updated only after the commit, so onAfterTransition receives the fragment that was shown
        // before.
        dataFragment.currentShowFragment = next
        listeners.forEach {
            it.onAfterTransition(lastFragment, next)
        }
        dataFragment.currentShowFragment = next
    }

    /**
     * With backStack [A,B] and B shown, B is removed, its animation dropped and A shown, returning
     * true; with [A] and A shown, A is removed, nothing is shown and the result is false.
     */
    override fun popBack(): Boolean {
        return kotlin.run {
            with(dataFragment) {
                var next: Fragment? = null
                if (backStack.isNotEmpty()) {
                    val transaction = this@FragmentEnhancer.fragmentManager.beginTransaction()
                    // The top entry is the default target; if the shown fragment is not on top,
                    // the stack is unchanged and the top class is shown.
                    var tag = backStack[backStack.size - 1]
                    currentShowFragment?.let { current ->
                        transaction.remove(current)
                        if (tag == current.javaClass.name) {
                            tag = backStack.removeAt(backStack.size - 1)
                            if (backStack.isNotEmpty()) {
                                animMap.remove(tag)
                                tag = backStack[backStack.size - 1]
                            }
                        }
                        if (tag != current.javaClass.name) {
                            // A missing fragment is recreated from its class name and added under
                            // the same tag.
                            next = this@FragmentEnhancer.fragmentManager.findFragmentByTag(tag) ?: kotlin.run {
                                (Class.forName(tag).newInstance() as Fragment).also { target ->
                                    transaction.add(containerId, target, tag)
                                }
                            }
                            // Only the pop animations saved when this class was pushed are
                            // applied.
                            animMap[tag]?.apply {
                                transaction.setCustomAnimations(popEnter, popExit)
                            }
                            transaction.show(next!!)
                        }
                    }
                    transaction.commitNowAllowingStateLoss()
                    val lastFragment = dataFragment.currentShowFragment
                    currentShowFragment = next
                    listeners.forEach {
                        it.onAfterTransition(lastFragment, next)
                    }
                    // True only when some fragment is now shown.
                    return currentShowFragment != null
                }
            }
            false
        }
    }

    /**
     * The && chain means onBackPressed is only called on visible fragments whose userVisibleHint
     * is true.
     */
    private fun isFragmentBackHandled(fragment: Fragment): Boolean =
        isFrgamentVisible(fragment) && fragment is FragmentBackHandler && fragment.onBackPressed()

    private fun isFrgamentVisible(fragment: Fragment?): Boolean =
        null != fragment && fragment.isVisible && fragment.userVisibleHint

    private fun handleIntent(fragment: Fragment, savedInstanceState: Bundle?) {
        if (fragment is FragmentIntentHandler) {
            fragment.onHandleIntent(savedInstanceState)
        }
    }

    /**
     * Headless fragment holding navigation state; saveData packs it into its arguments and
     * restoreData unpacks it.
     */
    class DataFragment : Fragment() {

        var currentShowFragment: Fragment? = null
        var backStack = arrayListOf<String>()
        var animMap = mutableMapOf<String, FragmentOpt.FragmentAnim>()

        fun restoreData() {
            // An absent or empty bundle changes nothing; if this retained instance still holds
            // state in memory, only currentShowFragment is looked up again by tag and the bundle
            // is kept.
            arguments?.takeIf { !it.isEmpty }?.let { bundle ->
                if ((bundle.containsKey(KEY_CURRENT_FRAGMENT) && currentShowFragment != null)
                    || (bundle.containsKey(KEY_BACK_STACK) && backStack.isNotEmpty())) {
                    currentShowFragment = currentShowFragment?.let { parentFragmentManager.findFragmentByTag(it.javaClass.name) }
                    return
                }
                // Keys other than the two constants are class names mapped to their saved
                // animation, mirroring how saveData writes animMap.
                bundle.keySet().forEach {
                    when (it) {
                        KEY_CURRENT_FRAGMENT -> {
                            currentShowFragment = parentFragmentManager.findFragmentByTag(bundle.getString(KEY_CURRENT_FRAGMENT))
                        }
                        KEY_BACK_STACK -> {
                            backStack = bundle.getStringArrayList(it) as ArrayList<String>
                        }
                        else -> {
                            bundle.getParcelable<FragmentOpt.FragmentAnim>(it)?.let { anim ->
                                animMap[it] = anim
                            }
                        }
                    }
                }
                // Clearing stops a later restoreData from applying the same entries again.
                bundle.clear()
            }
        }

        private fun saveData() {
            (arguments ?: Bundle()).also { temp ->
                temp.clear()
                // The bundle is cleared first so entries for classes no longer tracked are
                // dropped.
                arguments = temp
                currentShowFragment?.let {
                    temp.putString(KEY_CURRENT_FRAGMENT, it.javaClass.name)
                }
                (if (backStack.isNotEmpty()) backStack else null)?.let {
                    temp.putStringArrayList(KEY_BACK_STACK, it)
                    animMap.forEach { (t, u) ->
                        temp.putParcelable(t, u)
                    }
                }
            }
        }

        override fun onPause() {
            super.onPause()
            // State is written on each pause, ahead of the host saving its instance state.
            saveData()
        }

        companion object {
            const val KEY_CURRENT_FRAGMENT = "KEY_CURENT_FRAGMENT"
            const val KEY_BACK_STACK = "KEY_BACK_STACK"
        }
    }

}
