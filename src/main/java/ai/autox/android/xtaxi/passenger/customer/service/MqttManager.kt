/*
 * Shows incoming customer-service call invitations to the rider, fed by a pending-call lookup at
 * startup and by MQTT messages afterwards. startMqttService derives the rider-specific topics and
 * client id, then asks CustomerServiceManager for any pending call and for broker credentials; the
 * credentials reply opens the MQTT connection and subscribes to the call and cancel topics. Call
 * messages open an invitation dialog with ringtone and vibration, cancel messages close it, and an
 * app-state listener hides or restores the dialog and sound as the app leaves or returns to the
 * foreground. stopMqttService rejects any pending call and releases the client.
 */
package ai.autox.android.xtaxi.passenger.customer.service

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.AppStateListener
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.api.customer.CustomerService
import ai.autox.android.xtaxi.passenger.api.customer.MqttService
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.bean.voice.MqttConfig
import ai.autox.android.xtaxi.passenger.bean.voice.RadsTicket
import ai.autox.android.xtaxi.passenger.constant.UrlConstant
import ai.autox.android.xtaxi.passenger.customer.bean.MqttMsg
import ai.autox.android.xtaxi.passenger.customer.common.checkFloatPermission
import ai.autox.android.xtaxi.passenger.customer.databinding.CustomerServiceInvitesWindowBinding
import ai.autox.android.xtaxi.passenger.customer.manager.CustomerServiceManager
import ai.autox.android.xtaxi.passenger.fragmentation.SupportActivity
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.CountryUtils
import ai.autox.android.xtaxi.passenger.utils.MsgTimeUtils
import ai.autox.android.xtaxi.passenger.utils.VibrateUtils
import android.app.Activity
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import info.mqtt.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.json.JSONObject

private const val TAG = "MQTTManager"

class MqttManager : MqttService {
    /**
     * Set from showInvitesDialog until dismissInvitesDialog, and may be hidden rather than null
     * while the app is in the background.
     */
    private var invitesDialog: CustomDialogFragment? = null
    internal var mqttClient: MqttAndroidClient? = null
    /**
     * The latest call: its uuid drops repeated call messages and its channelName is what a
     * rejection sends.
     */
    private var mqttMsg: MqttMsg? = null
    private var riderId = ""
    internal var mqttCallTopic = ""
    internal var mqttCancelTopic = ""
    private var clientId = ""

    /**
     * Kept as a field because connectionLost reconnects with the same options that initMqtt filled
     * in.
     */
    private val mqttOptions = MqttConnectOptions()

    private val customerServiceManager: CustomerServiceManager by lazy {
        CustomerServiceManager()
    }

    /**
     * initParam must run first, because both requests and the later client id depend on riderId;
     * the broker connection waits for the config reply.
     */
    override fun startMqttService() {
        initParam()
        MsgTimeUtils.calculateDeValue()
        customerServiceManager.requestCallInfo(riderId, requestCallInfoSuccess)
        customerServiceManager.requestConfig(riderId, requestConfigSuccess)
    }

    /**
     * Both topics and the client id are built from the rider's open id, so each rider listens only
     * on its own topics.
     */
    private fun initParam() {
        riderId = ServiceManager.instance.getService(LoginService::class.java).getUserOpenId()
        mqttCallTopic = "RADS/CALLING/XAPP/$riderId"
        mqttCancelTopic = "RADS/CANCEL_CALL/XAPP/$riderId"
        clientId = "GID_XAPP@@@$riderId"
    }

    /**
     * The MQTT client is only created once the server has returned its username and password.
     */
    private val requestConfigSuccess: (MqttConfig) -> Unit = {
        initMqtt(it.username, it.password)
    }

    /**
     * A call already pending at startup is shown straight away, and is stored so a later MQTT copy
     * with the same uuid is ignored.
     */
    private val requestCallInfoSuccess: (RadsTicket) -> Unit = {
        mqttMsg = MqttMsg(content = it)
        showInvitesDialog(ResContext.topActivity(), it.toJsonString())
    }

    /**
     * Also unregisters the app-state listener, so foreground changes stop reviving the dialog or
     * the ringtone.
     */
    private fun dismissInvitesDialog() {
        closeRingtoneAndVibration()
        invitesDialog?.dismissDialog()
        invitesDialog = null
        ResContext.unregisterAppStateListener(appStateListener)
    }

    /**
     * Does nothing without a SupportActivity on top, without call data, while a dialog is visible,
     * or while a voice call is already in progress.
     */
    private fun showInvitesDialog(activity: Activity?, callInfo: String?) {
        if (activity !is SupportActivity || callInfo == null || invitesDialog?.isShowing == true
            || ServiceManager.instance.getService(CustomerService::class.java).isCalling()
        ) {
            return
        }
        // Here a non-null dialog can only be a hidden one, left over from the background; it is
        // dismissed before being replaced.
        invitesDialog?.let { dismissInvitesDialog() }
        invitesDialog = CustomDialogFragment(activity,
            inflateView = { _: CustomDialogFragment, inflater: LayoutInflater, container: ViewGroup ->
                CustomerServiceInvitesWindowBinding.inflate(inflater, container, false)
            }, initView = { dialog: CustomDialogFragment, viewBinding: ViewBinding ->
                val binding = viewBinding as? CustomerServiceInvitesWindowBinding
                // Show as a system overlay when the app is allowed to draw over other apps
                if (checkFloatPermission(ResContext.appContext)) {
                    dialog.getWindow()?.setType(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE)
                }
                binding?.ivCut?.setOnClickListener {
                    // Both buttons close the dialog first, which stops the ringing before
                    // rejecting or opening the voice call screen.
                    dismissInvitesDialog()
                    cutCallClick()
                }
                binding?.ivCall?.setOnClickListener {
                    dismissInvitesDialog()
                    ServiceManager.instance.getService(CustomerService::class.java)
                        .showVoiceCallFragment(callInfo = callInfo)
                }
            }
        )
        // Registered before showing so that a later background change can hide the dialog and
        // silence it.
        ResContext.registerAppStateListener(appStateListener)
        invitesDialog?.show()
        // In the background the ringing is deferred until onAppChangeToForeGround starts it.
        if (ResContext.isAppForeGround()) {
            openRingtoneAndVibration()
        }
    }

    private val appStateListener: AppStateListener = object : AppStateListener {
        override fun onActivityCreate(activity: Activity) {
            super.onActivityCreate(activity)
        }

        override fun onAppChangeToForeGround(activity: Activity) {
            super.onAppChangeToForeGround(activity)
            // Only a dialog that was hidden is shown again; a dismissed one is null and stays
            // gone.
            if (invitesDialog != null && invitesDialog?.isShowing != true) {
                invitesDialog?.show()
            }
            openRingtoneAndVibration()
        }

        override fun onAppChangeToBackground(activity: Activity) {
            super.onAppChangeToBackground(activity)
            invitesDialog?.hide()
            closeRingtoneAndVibration()
        }

    }

    private fun openRingtoneAndVibration() {
        customerServiceManager.playRingtone()
        ResContext.topActivity()?.let {
            VibrateUtils.vibrate(it, longArrayOf(500, 1000, 1500), 0)
        }
    }

    private fun closeRingtoneAndVibration() {
        customerServiceManager.closeRingtone()
        ResContext.topActivity()?.let {
            VibrateUtils.cancelVibrate(it)
        }
    }

    /**
     * Each call builds a new client; any exception while creating or connecting is only printed.
     */
    private fun initMqtt(username: String, password: String) {

        try {
            mqttClient = MqttAndroidClient(ResContext.appContext, getServerUri(), clientId)

            mqttOptions.userName = username
            mqttOptions.password = password.toCharArray()
            // Paho reads both values in seconds: a 10 s connect timeout and a 20 s keep-alive.
            mqttOptions.connectionTimeout = 10
            mqttOptions.keepAliveInterval = 20
            mqttOptions.isAutomaticReconnect = true

            mqttClient?.setCallback(mqttCallback)

            mqttClient?.connect(mqttOptions, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    ALog.i(TAG, "onSuccess")
                    // Both topics are subscribed at QoS 0 only after the connection succeeds.
                    mqttClient?.subscribe(arrayOf(mqttCallTopic, mqttCancelTopic), intArrayOf(0, 0))
                }

                override fun onFailure(asyncActionToken: IMqttToken?, e: Throwable?) {
                    ALog.i(TAG, "onFailure:$e")
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val mqttCallback = object : MqttCallbackExtended {
        override fun connectionLost(cause: Throwable?) {
            // While logged in, the pending call is fetched again and the client reconnects and
            // resubscribes; after logout the client is released instead.
            if (ServiceManager.instance.getService(LoginService::class.java).hasLogin()) {
                customerServiceManager.requestCallInfo(riderId, requestCallInfoSuccess)
                mqttClient?.connect(mqttOptions, null, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                        ALog.i(TAG, "onSuccess")
                        mqttClient?.subscribe(
                            arrayOf(
                                mqttCallTopic, mqttCancelTopic
                            ), intArrayOf(0, 0)
                        )
                    }

                    override fun onFailure(asyncActionToken: IMqttToken?, e: Throwable?) {
                        ALog.i(TAG, "onFailure:$e")
                    }
                })
            } else {
                mqttClient?.unregisterResources()
                mqttClient?.close()

            }
            ALog.i(TAG, "connectionLost,cause:${cause?.message}")
        }

        override fun messageArrived(topic: String?, message: MqttMessage?) {
            // The payload is decoded as UTF-8; an absent message or payload is ignored.
            val msg = message?.payload?.toString(Charsets.UTF_8)
            ALog.i(TAG, "messageArrived: $msg")
            if (msg == null) return
            if (topic == mqttCallTopic) {
                // Ignore a call already shown or one older than three minutes
                if (mqttMsg?.uuid == JSONObject(msg).getString("uuid") || (MsgTimeUtils.getCurrentTime() / 1000 - JSONObject(
                        msg
                    ).getLong("timestamp") > 3 * 60)
                ) {
                    // The age check compares seconds: with a current time of 1,000,200,000 ms and
                    // a timestamp of 1,000,000, the age is 200 s, above 180, so the call is
                    // dropped.
                    return
                }
                // The whole message replaces mqttMsg, so its uuid now screens out later
                // duplicates.
                mqttMsg = ResContext.gson.fromJson(msg, MqttMsg::class.java)
                showInvitesDialog(ResContext.topActivity(), mqttMsg?.content?.toJsonString())
            } else if (topic == mqttCancelTopic) {
                // A cancel clears the stored call and closes the dialog whether or not it was
                // showing.
                mqttMsg = null
                dismissInvitesDialog()
            }
        }

        override fun deliveryComplete(token: IMqttDeliveryToken?) {
            ALog.i(TAG, "deliveryComplete:token:$token")
        }

        override fun connectComplete(reconnect: Boolean, serverURI: String?) {
            ALog.i(TAG, "connectComplete:reconnect:$reconnect")
        }
    }

    /**
     * A call still held is rejected on the server before the dialog closes and the client is
     * released.
     */
    override fun stopMqttService() {
        mqttMsg?.content?.channelName?.let {
            customerServiceManager.rejectCall(it, rejectCallSuccess)
        }
        dismissInvitesDialog()
        try {
            mqttClient?.unregisterResources()
            mqttClient?.close()
            // Nulling the client lets a later startMqttService build a fresh one.
            mqttClient = null
        } catch (e: MqttException) {
            e.printStackTrace()
            ALog.e(TAG, e.toString())
        }
    }

    /**
     * Clearing mqttMsg after a rejection means the same call is not rejected again on stop.
     */
    private val rejectCallSuccess: () -> Unit = {
        mqttMsg = null
    }

    /**
     * Without a stored call or channel name, hanging up only closes the dialog.
     */
    private val cutCallClick: () -> Unit = {
        mqttMsg?.content?.let {
            it.channelName?.let { channelName ->
                customerServiceManager.rejectCall(channelName, rejectCallSuccess)
            }
        }
    }

    /**
     * The debug backend takes precedence over the US broker, and any other case uses the default
     * release broker.
     */
    private fun getServerUri(): String = when {
        UrlConstant.isDebugBackend -> UrlConstant.MQTT_BROKER_URL_DEBUG

        CountryUtils.isUs -> UrlConstant.MQTT_US_BROKER_URL_RELEASE

        else -> UrlConstant.MQTT_BROKER_URL_RELEASE
    }
}
