/*
 * Base activity that applies the saved interface language to its context, sends both launch and
 * new intents to one handleIntent hook, and ties RxJava subscriptions to the activity's lifetime.
 * attachBaseContext runs before onCreate, so the language is in place before any view is built.
 * Subscriptions registered through autoDispose are collected by one AutoDispose and disposed in
 * onDestroy.
 */
package ai.autox.android.xtaxi.passenger

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.AutoDispose
import ai.autox.android.xtaxi.core.utils.IAutoDispose
import ai.autox.android.xtaxi.core.utils.LanguageUtils
import ai.autox.android.xtaxi.core.utils.string
import ai.autox.android.xtaxi.passenger.api.debug.DebugService
import ai.autox.android.xtaxi.passenger.fragmentation.BuildConfig
import ai.autox.android.xtaxi.passenger.fragmentation.SwipeBackActivity
import ai.autox.android.xtaxi.passenger.fragmentation.anim.DefaultHorizontalAnimator
import ai.autox.android.xtaxi.passenger.fragmentation.anim.FragmentAnimator
import ai.autox.android.xtaxi.passenger.utils.CountryUtils
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.tencent.mmkv.MMKV
import io.reactivex.disposables.Disposable

open class BaseAppCompatActivity : SwipeBackActivity(), IAutoDispose {

    /**
     * Opened when the activity is constructed, so it relies on MMKV having been initialized, which
     * XTaxiApplication does in its attachBaseContext before any activity exists.
     */
    private val kv = MMKV.mmkvWithID("app")
    private val languageType by kv.string(
        "languageType",
        CountryUtils.getDefaultLanguage()
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (BuildConfig.DEBUG) {
            supportDelegate.debugStackDelegate =
                ServiceManager.getInstance().getService(DebugService::class.java)
                    ?.getDebugStackDelegate(this)
        }
        // Swipe-back is switched off for the activity as a whole, while BaseFragment turns it on
        // for its own layout.
        setSwipeBackEnable(false)
        // Subclasses read the launch intent here; savedInstanceState is non-null only when the
        // activity is being recreated.
        handleIntent(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets handleIntent see the new one through getIntent; null is
        // passed because no saved state applies to a new intent.
        setIntent(intent)
        handleIntent(null)
    }

    protected open fun handleIntent(savedInstanceState: Bundle?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        dispose()
    }

    override fun attachBaseContext(newBase: Context) {
        // Read once into a local so that the null check and the call use the same value.
        val type = languageType
        if (null != type) {
            super.attachBaseContext(LanguageUtils.attachBaseContext(newBase, type))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    override fun swipeBackPriority(): Boolean {
        return super.swipeBackPriority()
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (supportFragmentManager.fragments != null && supportFragmentManager.fragments.size > 0) {
            var mFragment: Fragment
            val fragments: List<Fragment> = supportFragmentManager.fragments
            // Only this activity's top-level fragments receive the result; their child fragments
            // are not reached by this loop.
            for (f in fragments) {
                mFragment = f
                mFragment.onActivityResult(requestCode, resultCode, data)
            }
        }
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
