/*
 * Hosts one Flutter engine, fetched from FlutterCacheManager by module name, and one
 * texture-backed FlutterView in a full-size FrameLayout, with an optional splash that is removed
 * on the first rendered frame. Fragment lifecycle callbacks are forwarded to the engine's
 * lifecycle channel, and onDetach can destroy the cached engine. The module name and destroy flag
 * are saved into arguments on first creation, so the no-argument constructor can restore them
 * before the engine is first used.
 */
package ai.autox.android.xtaxi.passenger.flutter

import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.BaseFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout

import io.flutter.embedding.android.FlutterTextureView
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener

/**
 *  本Fragment为 xtaxi  Flutter内容的承载容器
 * 一个XFlutterFragment 包含一个Flutter 引擎和一个Flutter 渲染页面
 */
open class XFlutterFragment : BaseFragment,
    FlutterUiDisplayListener {

    protected var flutterView: FlutterView? = null

    /**
     * 首次启动闪屏
     */
    protected var splashView: View? = null

    protected val flutterContainer: FrameLayout by lazy {
        FrameLayout(basicContext).apply {
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        }
    }
    //flutter 侧模块名
    protected var moduleName: String = ""
    /**
     * When true, onDetach destroys the cached engine for moduleName; otherwise the engine outlives
     * this fragment.
     */
    private var needDestroyFlutterEngine: Boolean = true
    //由无参构造创建时，首次使用引擎前从 arguments 中恢复
    private var restoreFromArguments: Boolean = false
    //启动时间
    private val  startTime = System.currentTimeMillis()
    /**
     * Set once on first use by looking up moduleName; cached is checked right after.
     */
    protected val flutterEngine: FlutterEngine by lazy {
        if (restoreFromArguments) {
            // Both keys must be present in arguments, since a missing value cast to Boolean or
            // String throws.
            needDestroyFlutterEngine = arguments?.getBoolean(KEY_NEED_DESTROY_FLUTTER_ENGINE) as Boolean
            moduleName = arguments?.getString(KEY_MODULE_NAME) as String
        }
        FlutterCacheManager.getCachedFlutterEngine(moduleName, ResContext.appContext)
    }
    //是否使用缓存的flutter engine
    private val cached: Boolean by lazy {
        // Reading flutterEngine first forces its lazy block to run, so moduleName is already
        // restored from arguments before hasCached uses it.
        flutterEngine
        FlutterCacheManager.hasCached(moduleName)
    }

    //模块名和是否销毁引擎在首次使用引擎时从 arguments 中恢复
    constructor() : super() {
        restoreFromArguments = true
    }

    constructor(moduleName: String, needDestroyFlutterEngine: Boolean = true) : super() {
        this.moduleName = moduleName
        this.needDestroyFlutterEngine = needDestroyFlutterEngine
        FlutterLog.i("module = $moduleName,fragment create needDestroyFlutterEngine = $needDestroyFlutterEngine")
    }

    companion object {
        //保存bundle key
        private const val KEY_MODULE_NAME = "KEY_MODULE_NAME"
        private const val KEY_NEED_DESTROY_FLUTTER_ENGINE = "KEY_NEED_DESTROY_FLUTTER_ENGINE"
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //未缓存的引擎需要 attach platformViewsController
        if (!cached){
            // Runs only when hasCached reports no cached engine for moduleName.
            flutterEngine?.platformViewsController?.attach(activity, flutterEngine?.renderer, flutterEngine?.dartExecutor)
        }

        //保存数据
        if (savedInstanceState == null){
            // Done only on first creation, so the no-argument constructor used on recreation finds
            // moduleName and the destroy flag in arguments.
            saveData()
        }

    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        //获取开屏
        val splash = onCreateFlutterSplashView(inflater, flutterContainer)
        splash?.let {
            splashView = it
            flutterContainer.addView(splashView)
        }

        //创建FlutterView
        val flutterView = takeFlutterView()
        //监听flutter ui渲染完成回调
        flutterView.addOnFirstFrameRenderedListener(this)
        //绑定flutter引擎
        flutterView.attachToFlutterEngine(flutterEngine)
        flutterContainer.addView(
            flutterView, FrameLayout.LayoutParams(
                MATCH_PARENT, MATCH_PARENT
            )
        )

        return flutterContainer
    }

    /**
     *
     * 创建Flutter启动时的闪屏 用于填充收到FlutterView，
     * flutter渲染完成后从父view中移除
     * 子类可以覆写此方法进行自定义开屏
     *
     */
    protected open fun onCreateFlutterSplashView(
        inflater: LayoutInflater, container: FrameLayout
    ): View? {
        return null
    }


    private  fun saveData(){
        // Keeps any existing arguments and adds the two keys to them.
        val bundle: Bundle = arguments?: Bundle()
        bundle.putString(KEY_MODULE_NAME,moduleName)
        bundle.putBoolean(KEY_NEED_DESTROY_FLUTTER_ENGINE,needDestroyFlutterEngine)
        arguments = bundle
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view itself stays in the flutterView field, so a later inflateView reattaches the
        // same instance.
        flutterView?.let { fv ->
            //销毁FlutterView与FlutterEngine之间的链接
            //从父控件中移除
            flutterContainer.removeView(fv)
            //从引擎中 detach
            fv.detachFromFlutterEngine()
            //移除对 首帧刷新的 监听
            fv.removeOnFirstFrameRenderedListener(this)
        }
    }

    private fun takeFlutterView(): FlutterView {

        flutterView = flutterView ?: FlutterView(
            basicContext, FlutterTextureView(basicContext)
        )
        return flutterView!!
    }


    override fun onResume() {
        super.onResume()
        // Lifecycle mapping: resume goes to resumed, pause to inactive, stop to paused, and detach
        // to detached.
        flutterEngine.lifecycleChannel.appIsResumed()

    }

    override fun onPause() {
        super.onPause()
        flutterEngine?.lifecycleChannel?.appIsInactive()
    }

    override fun onStart() {
        super.onStart()

        flutterView?.visibility = VISIBLE
    }

    override fun onStop() {
        super.onStop()


        flutterEngine?.lifecycleChannel?.appIsPaused()
        // The view is hidden while stopped and shown again in onStart.
        flutterView?.visibility = GONE
    }

    override fun onDetach() {

        super.onDetach()
        flutterEngine?.lifecycleChannel?.appIsDetached()
        // Engine destruction happens after the detached signal is sent.
        if (needDestroyFlutterEngine) {
            FlutterCacheManager.destroyCached(moduleName)
        }
    }
    /**
     * True only while the fragment is attached, is not being removed, and has an activity.
     */
    fun isAlive() = !isRemoving && !isDetached && activity != null

    /**
     * startTime is taken at construction, so the logged time covers everything from fragment
     * creation to the first frame.
     */
    override fun onFlutterUiDisplayed() {

        splashView?.let {
            flutterContainer.removeView(it)
        }
        //todo 测试性能
        FlutterLog.i("module = $moduleName,first frame costtime = ${System.currentTimeMillis() - startTime}ms")
    }

    override fun onFlutterUiNoLongerDisplayed() {
    }

}
