/*
 * Shows a small draggable floating call indicator over whichever activity is in front while a
 * voice call runs, and mirrors the call status from VoiceCallService's callStatus LiveData. init
 * stores the service and registers activity lifecycle callbacks. Each resumed activity then calls
 * show, which inflates the view, adds it through that activity's WindowManager, subscribes the
 * status observer and wires touch and click handling. Each pause removes the view again, and
 * lastX/lastY carry the snapped position from one show to the next. Ending statuses and clicks
 * lead to onDestroy, which unsubscribes everything and drops the view.
 */
package ai.autox.android.xtaxi.passenger.customer.window

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.core.utils.StatusBarUtils
import ai.autox.android.xtaxi.core.utils.setOnDupClickListener
import ai.autox.android.xtaxi.passenger.api.customer.CustomerService
import ai.autox.android.xtaxi.passenger.constant.Constants
import ai.autox.android.xtaxi.passenger.customer.R
import ai.autox.android.xtaxi.passenger.customer.common.checkFloatPermission
import ai.autox.android.xtaxi.passenger.customer.common.getCarCountDownStr
import ai.autox.android.xtaxi.passenger.customer.service.VoiceCallService
import ai.autox.android.xtaxi.passenger.utils.ToastUtils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer

import kotlin.math.abs

/**
 * Callers chain init(...) on a new instance; init adds no view itself, so the window first appears
 * on the next onActivityResumed.
 */
class CallingWindowManager {
    private var layoutParams: WindowManager.LayoutParams? = null
    private var mWindowManager: WindowManager? = null
    private var contentView: View? = null

    private var animationDrawable: AnimationDrawable? = null

    // 记录悬浮窗当前的位置
    private var lastX = ResUtils.getScreenWidth(ResContext.appContext) - ResUtils.dp2px(88f)
    /**
     * A default lastX of screen width minus 88dp, with the window 68dp wide, leaves a 20dp right
     * margin. This mirrors the 20dp left snap used on release.
     */
    private var lastY = ResUtils.dp2px(120f)

    private var voiceCallService: VoiceCallService? = null
    private var orderId: String? = null
    /**
     * Guards show from adding a second view when an activity resumes while one is already
     * attached; it is cleared in removeView.
     */
    private var isShowing = false

    /**
     * Registered with observeForever, so it stays subscribed until onDestroy removes it
     * explicitly.
     */
    private val orderStatusObserver = Observer<Int> {
        when (it) {
            Constants.CALL_SUCCESS, Constants.QUALITY_UNKNOWN, Constants.QUALITY_EXCELLENT, Constants.QUALITY_GOOD
            -> {
                // Seeds the text from callTime before the first onTimeUpdate tick; a null callTime
                // leaves the text null.
                val status = voiceCallService?.callTime?.let { time -> getCarCountDownStr(time) }
                updateIconStyle(R.drawable.on_the_phone_window, status)

                //更新通话时间
                voiceCallService?.onTimeUpdate = { text ->
                    contentView?.findViewById<TextView>(R.id.call_status_text)?.post {
                        // Runs inside post so the text is set on the view's UI thread whichever
                        // thread invokes onTimeUpdate.
                        contentView?.findViewById<TextView>(R.id.call_status_text)?.text = text
                    }
                }
            }

            // Keeps the on-call icon but replaces the timer text with a warning, and clears the
            // timer callback so the next tick cannot overwrite it.
            Constants.QUALITY_POOR, Constants.QUALITY_BAD
            -> {
                updateIconStyle(
                    R.drawable.on_the_phone_window,
                    contentView?.context?.getString(R.string.voice_call_network_exception1)
                )
                //停止通话时间更新
                voiceCallService?.onTimeUpdate = null
            }

            Constants.QUALITY_VBAD, Constants.QUALITY_DOWN
            -> {
                updateIconStyle(
                    R.drawable.calling_false,
                    contentView?.context?.getString(R.string.voice_call_network_exception2)
                )
                //停止通话时间更新
                voiceCallService?.onTimeUpdate = null
            }

            // Only CALL_FINISH shows the ended toast; CALL_NETWORK_ERROR goes straight to hangup.
            Constants.CALL_FINISH -> {
                ToastUtils.show(contentView?.context?.getString(R.string.voice_call_call_ended))
                hangup()
            }

            Constants.CALL_NETWORK_ERROR -> hangup()

            Constants.CALL_CONNECT -> {
                updateIconStyle(
                    R.drawable.anim_phone_calling_window,
                    contentView?.context?.getString(R.string.voice_call_awaiting_response)
                )
                // Reads the background just set by updateIconStyle back from the view and casts it
                // so its frames can be started.
                animationDrawable =
                    contentView?.findViewById<ImageView>(R.id.call_status)?.background as AnimationDrawable
                animationDrawable?.start()
            }
        }
    }

    /**
     * Shows the hang-up icon and ended text for 2000 ms before tearing down. If no view exists at
     * that moment, no teardown is scheduled.
     */
    private fun hangup() {
        updateIconStyle(
            R.drawable.hang_up,
            contentView?.context?.getString(R.string.voice_call_call_ended)
        )

        //停止通话时间更新
        voiceCallService?.onTimeUpdate = null

        contentView?.postDelayed({
            onDestroy()
        }, 2000)
    }

    /**
     * Returns this for chaining.
     */
    fun init(voiceCallService: VoiceCallService?, orderId: String?): CallingWindowManager {
        this.voiceCallService = voiceCallService
        this.orderId = orderId
        ResContext.appContext.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        return this
    }

    private fun initObserver() {
        voiceCallService?.let {
            // Removing first keeps a single registration across the repeated show calls made on
            // each resume.
            it.callStatus.removeObserver(orderStatusObserver)
            it.callStatus.observeForever(orderStatusObserver)
        }
    }

    /**
     * Inflates a fresh view on every call. Re-registering the observer makes LiveData redeliver
     * the latest status, which restores the icon and text on the new view.
     */
    fun show(activity: Activity) {
        contentView = LayoutInflater.from(activity)
            .inflate(
                R.layout.calling_circle_window,
                null
            )
        mWindowManager = activity.windowManager
        layoutParams = WindowManager.LayoutParams()
        layoutParams?.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // With overlay permission the window uses an overlay type; without it, the type stays the
        // LayoutParams default application type.
        if (checkFloatPermission(ResContext.appContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams?.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                layoutParams?.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            }
        }
        layoutParams?.format = PixelFormat.TRANSLUCENT
        // START|TOP makes x and y offsets from the top-left corner, which is the space lastX/lastY
        // are kept in.
        layoutParams?.gravity = Gravity.START or Gravity.TOP
        layoutParams?.x = lastX
        layoutParams?.y = lastY
        layoutParams?.width = ResUtils.dp2px(68f)
        layoutParams?.height = ResUtils.dp2px(68f)
        mWindowManager?.addView(contentView, layoutParams)
        isShowing = true
        initObserver()
        initListener(activity)
    }

    private fun initListener(context: Context) {
        //解决和view点击事件的冲突问题
        contentView?.setOnTouchListener(object : View.OnTouchListener {

            // 记录每次滑动的前后的位置
            var orgX = 0
            // These fields live across the events of one gesture, from DOWN through MOVE to UP.
            var orgY = 0
            var offsetX = 0
            var offsetY = 0
            var orgRawX = 0
            var orgRawY = 0

            override fun onTouch(v: View, event: MotionEvent): Boolean {

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        //比较的是相对于父布局的X,Y坐标
                        orgX = event.x.toInt()
                        // orgX/orgY are the finger position inside the view, so rawX - orgX later
                        // gives the window's left edge. Adding the status bar height shifts the y
                        // result into the window's coordinate space.
                        orgY = event.y.toInt() + StatusBarUtils.getStatusBarHeight(context)
                        orgRawX = event.rawX.toInt()
                        orgRawY = event.rawY.toInt()
                        // Seeding offsetX with the current x lets a tap with no MOVE still snap by
                        // the window's present position.
                        offsetX = layoutParams?.x ?: 0
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Example: a finger at rawX 500 that touched 30px inside the view puts the
                        // window at x 470.
                        offsetX = (event.rawX - orgX).toInt()
                        offsetY = (event.rawY - orgY).toInt()
                        layoutParams?.x = offsetX
                        layoutParams?.y = offsetY
                        mWindowManager?.updateViewLayout(contentView, layoutParams)
                    }

                    MotionEvent.ACTION_UP -> {
                        // Despite the name, this holds half the screen width: the boundary for
                        // left/right snapping.
                        val screenWidth = ResUtils.getScreenWidth(v.context) / 2

                        // Example: on a 1080px screen the boundary is 540. With a 136px view and
                        // offsetX 450, the center is 518, so the window snaps left to 20dp.
                        if (offsetX + v.width / 2 > screenWidth) { // offsetX加自身宽度/2得到中心点位置
                            lastX = ResUtils.getScreenWidth(ResContext.appContext) - ResUtils.dp2px(88f)
                        } else {
                            lastX = ResUtils.dp2px(20f)
                        }

                        // Vertical position is kept where the finger released, with no snapping.
                        lastY = (event.rawY - orgY).toInt()

                        layoutParams?.x = lastX
                        layoutParams?.y = lastY
                        // After the snapped position is applied, the return value decides the
                        // click. True for a drag beyond 1dp consumes the UP so the click listener
                        // does not fire; false for a tap lets it through.
                        mWindowManager?.updateViewLayout(contentView, layoutParams)

                        // 当手指移动的距离大于1dp，认为是滑动
                        return abs(event.rawX - orgRawX) > ResUtils.dp2px(1f) ||
                                abs(event.rawY - orgRawY) > ResUtils.dp2px(1f)
                        }
                }
                // DOWN and MOVE return false so the view still sees the gesture for click
                // detection.
                return false
            }
        })

        contentView?.setOnDupClickListener {
            // The fragment is opened only when the top activity is an AppCompatActivity, and the
            // floating window is closed once it opens; otherwise only a debug toast appears.
            if (ResContext.topActivity()is AppCompatActivity){
                val service: CustomerService = ServiceManager.getInstance().getService(
                    CustomerService::class.java
                )
                service.showVoiceCallFragment()

                //关闭自己
                onDestroy()
            }else{
                ToastUtils.dShow("Top activity is ${ResContext.topActivity()}")
            }
        }
    }

    /**
     * Makes the window follow the foreground activity: it is removed on every pause and re-added
     * through the next resumed activity's own WindowManager.
     */
    private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            if (!isShowing) {
                show(activity)
            }
        }

        override fun onActivityPaused(activity: Activity) {
            removeView()
        }

        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * Does nothing when no view exists, for example after onDestroy.
     */
    private fun updateIconStyle(iconResId: Int, textRes: String?) {
        contentView?.let { view ->
            view.findViewById<ImageView>(R.id.call_status)?.background =
                AppCompatResources.getDrawable(view.context, iconResId)
            view.findViewById<TextView>(R.id.call_status_text)?.text = textRes
        }
    }

    private fun removeView() {
        try {
            // isShowing is reset before removal, so a later resume shows again even if removeView
            // throws. Swallowing that exception also tolerates a second removal of an already
            // removed view.
            isShowing = false
            mWindowManager?.removeView(contentView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onDestroy() {
        // Unsubscribes from status changes and lifecycle callbacks before removing the view, so no
        // later emission or resume can update or re-add it.
        voiceCallService?.callStatus?.removeObserver(orderStatusObserver)
        ResContext.appContext.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)

        voiceCallService = null

        animationDrawable?.stop()
        animationDrawable = null

        removeView()
        mWindowManager = null
        contentView = null
    }
}
