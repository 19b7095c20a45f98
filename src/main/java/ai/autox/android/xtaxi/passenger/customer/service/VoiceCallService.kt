/*
 * Runs a foreground voice call between the passenger and support over an RTC engine, started
 * either with a ready ticket in the intent or with an order ID for which a ticket is first
 * created. The ticket's token, channel and uid are handed to initializeAndJoinChannel, and the
 * engine's event handler then drives the call. The remote user joining stops the ringtone, cancels
 * the ten-minute wait and starts a per-second timer, and the remote user leaving stops the
 * service. Status goes out through callStatus and elapsed time through onTimeUpdate, read by
 * clients that bind with LocalBinder.
 */
package ai.autox.android.xtaxi.passenger.customer.service

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.api.customer.CustomerService
import ai.autox.android.xtaxi.passenger.api.shell.ShellService
import ai.autox.android.xtaxi.passenger.bean.voice.RadsTicket
import ai.autox.android.xtaxi.passenger.constant.Constants.CALL_CONNECT
import ai.autox.android.xtaxi.passenger.constant.Constants.CALL_FINISH
import ai.autox.android.xtaxi.passenger.constant.Constants.CALL_NETWORK_ERROR
import ai.autox.android.xtaxi.passenger.constant.Constants.CALL_SUCCESS
import ai.autox.android.xtaxi.passenger.constant.UrlConstant
import ai.autox.android.xtaxi.passenger.customer.R
import ai.autox.android.xtaxi.passenger.customer.common.getCarCountDownStr
import ai.autox.android.xtaxi.passenger.customer.manager.CustomerServiceManager
import ai.autox.android.xtaxi.passenger.customer.window.CallingWindowManager
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.CountryUtils
import ai.autox.android.xtaxi.passenger.utils.ToastUtils

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder

import androidx.lifecycle.LifecycleService
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val TAG = "VoiceCallService"

class VoiceCallService : LifecycleService() {
    /**
     * Returned from onBind; getService() hands in-process clients this instance so they can read
     * callStatus and switch the speaker.
     */
    private val binder = LocalBinder()
    private val notificationId = "callingChannelId"
    private val notificationName = "callingChannelName"
    /**
     * The three app IDs are read from the shell service's credential config when the service is
     * constructed, and getAppId picks one per call.
     */
    private val DEBUG_AGORA_APPID =
        ServiceManager.getInstance().getService(ShellService::class.java).getCredentialConfig("debug_agora_appid","agora_module")
    private val RELEASE_AGORA_APPID =
        ServiceManager.getInstance().getService(ShellService::class.java).getCredentialConfig("release_agora_appid","agora_module")
    private val RELEASE_US_AGORA_APPID =
        ServiceManager.getInstance().getService(ShellService::class.java).getCredentialConfig("release_us_agora_appid","agora_module")

    /**
     * Set from the intent's JSON or from a successful createTicket; the waiting timeout needs its
     * ticketId.
     */
    private var radsTicket: RadsTicket? = null
    /**
     * Only startCall sets this, so a call started from a ready ticket leaves it null, and zoomOut
     * then passes null.
     */
    private var orderId: String? = null
    private var rtcEngine: RtcEngine? = null
    private var waitingJob: Job? = null
    /**
     * Seconds since the remote user joined; startTimer resets it to 0.
     */
    var callTime = 0
    var onTimeUpdate: ((String) -> Unit)? = null
    /**
     * Observers get both CALL_* constants and the raw quality values that onAudioQuality posts.
     */
    val callStatus = MutableLiveData<Int>()
    private val callingWindowManager by lazy { CallingWindowManager() }
    private val customerServiceManager by lazy { CustomerServiceManager() }

    override fun onCreate() {
        super.onCreate()
        // On O and later the channel must exist before startForeground posts a notification that
        // names it.
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(notificationId, notificationName, NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }
        startForeground(1, getNotification())
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val customerService = ServiceManager.getInstance().getService(CustomerService::class.java)
        // Runs on every start command, even when the guard below skips everything; onDestroy sets
        // it back to false.
        customerService.setCalling(true)
        // Keeps a repeated startService from opening a second call: the ticket path sets rtcEngine
        // and startCall sets orderId at once, before its ticket arrives.
        if (rtcEngine == null && orderId == null) {
            val callInfo = intent?.getStringExtra("key_call_info")
            if (!callInfo.isNullOrEmpty()) {
                radsTicket = ResContext.gson.fromJson(callInfo, RadsTicket::class.java)
                radsTicket?.let {
                    initializeAndJoinChannel(getAppId(), it.token, it.channelName, it.uid)
                }
            } else {
                // With no ticket JSON, the order ID is used to request one; with neither, nothing
                // starts.
                intent?.getStringExtra("key_order_id")?.let { startCall(it) }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent): IBinder? {
        // The super call lets LifecycleService dispatch its lifecycle events, which lifecycleScope
        // depends on.
        super.onBind(intent)
        return binder
    }

    override fun onDestroy() {
        stopForeground(true)
        customerServiceManager.closeRingtone()
        ServiceManager.getInstance().getService(CustomerService::class.java).setCalling(false)
        // The channel is left before the engine is destroyed, and the field is cleared so later
        // speaker calls do nothing.
        rtcEngine?.apply { leaveChannel() }
        RtcEngine.destroy()
        rtcEngine = null
        super.onDestroy()
    }

    /**
     * The status becomes CALL_CONNECT and the ringtone plays while createTicket runs; the ringtone
     * stops only when a remote user joins or the service is destroyed.
     */
    private fun startCall(id: String) {
        orderId = id
        customerServiceManager.playRingtone()
        startWaiting()
        callStatus.postValue(CALL_CONNECT)
        customerServiceManager.createTicket(id, {
            radsTicket = it
            initializeAndJoinChannel(getAppId(), it.token, it.channelName, it.uid)
        }) {
            ToastUtils.show(getString(R.string.toast_operation_failed_network))
            callStatus.postValue(CALL_NETWORK_ERROR)
            stopSelf()
        }
    }

    /**
     * The debug backend always uses the debug ID, whatever the country.
     */
    private fun getAppId() = if (UrlConstant.isDebugBackend) {
        DEBUG_AGORA_APPID
    } else {
       if (CountryUtils.isUs()) RELEASE_US_AGORA_APPID else RELEASE_AGORA_APPID
    }

    /**
     * Audio only: video is off, and the local user joins as a broadcaster with output on the
     * speakerphone.
     */
    private fun initializeAndJoinChannel(appId: String, token: String, channelName: String, uid: Int): Int {
        rtcEngine = RtcEngine.create(application, appId, rtcEngineEventHandler)
        rtcEngine?.apply {
            disableVideo()
            setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
            setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
            setAudioProfile(Constants.AUDIO_PROFILE_DEFAULT, Constants.AUDIO_SCENARIO_DEFAULT)
            setDefaultAudioRoutetoSpeakerphone(true)
            setEnableSpeakerphone(true)
            // Volume reports every 200 ms with a smoothing factor of 3.
            enableAudioVolumeIndication(200, 3, false)
        }
        // Callers ignore this join result; a null engine yields 0.
        return rtcEngine?.joinChannel(token, channelName, "", uid) ?: 0
    }

    // After ten minutes without an answer, report the waiting timeout for the ticket.
    private fun startWaiting() {
        // If no ticket has arrived by the ten-minute mark, the timeout is not reported and the
        // service keeps running.
        waitingJob = lifecycleScope.launch {
            delay(10 * 60 * 1000L)
            radsTicket?.ticketId?.let {
                // The lambda posts CALL_FINISH and stops the service.
                customerServiceManager.requestWaitingTimeout(it) {
                    ToastUtils.show(getString(R.string.toast_network_failed))
                    callStatus.postValue(CALL_FINISH)
                    stopSelf()
                }
            }
        }
    }

    /**
     * The answered call cancels the pending ten-minute timeout before counting starts.
     */
    private fun startTimer() {
        stopWaiting()
        callTime = 0
        // The loop has no exit of its own and ends only when lifecycleScope is cancelled on
        // destroy. Its value is shown before each one-second delay, so 0 appears at once and 1
        // after one second.
        lifecycleScope.launch {
            while (true) {
                onTimeUpdate?.invoke(getCarCountDownStr(callTime))
                delay(1000L)
                callTime++
            }
        }
    }

    private fun stopWaiting() {
        waitingJob?.cancel()
    }

    fun closeSpeaker() {
        rtcEngine?.setEnableSpeakerphone(false)
    }

    fun openSpeaker() {
        rtcEngine?.setEnableSpeakerphone(true)
    }

    /**
     * Shows the floating calling window for this service over the given activity.
     */
    fun zoomOut(activity: Activity) {
        callingWindowManager.init(this, orderId).show(activity)
    }

    fun isSpeakerOn(): Boolean {
        // With no engine, the speaker counts as on, matching the speakerphone default set when
        // joining.
        return this.rtcEngine?.isSpeakerphoneEnabled ?: true
    }

    private fun getNotification(): Notification {
        val builder = Notification.Builder(this)
            .setSmallIcon(R.mipmap.logo)
            .setContentTitle(getString(R.string.service_notification_title))
            .setContentText(getString(R.string.service_notification_content))
            .setAutoCancel(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(notificationId)
        }
        return builder.build()
    }

    /**
     * The engine delivers these events through callStatus.postValue, which works from any thread.
     */
    private val rtcEngineEventHandler = object : IRtcEngineEventHandler() {
        override fun onUserJoined(uid: Int, elapsed: Int) {
            super.onUserJoined(uid, elapsed)
            ALog.i(TAG, "onUserJoined:$uid")
            // The call is answered: the ringtone stops, the timer starts and the status becomes
            // CALL_SUCCESS.
            customerServiceManager.closeRingtone()
            startTimer()
            callStatus.postValue(CALL_SUCCESS)
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            super.onUserOffline(uid, reason)
            ALog.i(TAG, "onUserOffline:$uid")
            callStatus.postValue(CALL_FINISH)
            // Any remote user going offline ends the whole call.
            stopSelf()
        }

        override fun onAudioQuality(uid: Int, quality: Int, delay: Short, lost: Short) {
            ALog.i(TAG, "onAudioQuality:$quality")

            // Quality values go out through the same LiveData as the call states.
            callStatus.postValue(quality)
        }

        // Errors are only logged and do not change the call state.
        override fun onError(err: Int) {
            ALog.i(TAG, "$err")
        }

        override fun onWarning(warn: Int) {
            ALog.i(TAG, "onWarning:$warn")
        }

        override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
            ALog.i(TAG, "onJoinChannelSuccess $channel $uid")
        }
    }

    inner class LocalBinder : Binder() {
        fun getService(): VoiceCallService {
            return this@VoiceCallService
        }
    }
}
