/*
 * CustomerService implementation that keeps the in-call flag and the current voice-call dialog in
 * memory. It also shows that dialog on the top activity and hands click and position work to
 * CustomerServiceManager. Constructing it registers the Flutter method that reports the calling
 * flag, so Flutter reads the state set through setCalling here.
 */
package ai.autox.android.xtaxi.passenger.customer.impl

import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.api.customer.CustomerService
import ai.autox.android.xtaxi.passenger.api.customer.MqttService
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.bean.voice.PositionBody
import ai.autox.android.xtaxi.passenger.customer.fluttermethod.CustomerManagerFlutterMethod
import ai.autox.android.xtaxi.passenger.customer.manager.CustomerServiceManager
import ai.autox.android.xtaxi.passenger.customer.service.MqttManager
import ai.autox.android.xtaxi.passenger.customer.view.fragment.ChatFragment
import ai.autox.android.xtaxi.passenger.customer.view.fragment.VoiceCallFragment
import ai.autox.android.xtaxi.passenger.flutter.FlutterManager
import ai.autox.android.xtaxi.passenger.fragmentation.ISupportFragment
import ai.autox.android.xtaxi.passenger.fragmentation.SupportActivity
import ai.autox.android.xtaxi.passenger.utils.ALog

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

class CustomerServiceImpl: CustomerService {

    /**
     * Read by the Flutter "getCustomerInfo" method through isCalling, and changed only through
     * setCalling.
     */
    private var calling: Boolean = false
    private var voiceCall : DialogFragment? = null

    /**
     * The registration runs once for each instance constructed.
     */
    init {
        //注册flutter调用native的方法
        FlutterManager.registerFlutterNativeMethod(CustomerManagerFlutterMethod())
    }

    override fun isCalling(): Boolean {
        return calling
    }

    override fun setCalling(isCalling: Boolean) {
        calling = isCalling
    }

    override fun getVoiceCallFragment(): DialogFragment? {
        return voiceCall
    }

    override fun setVoiceCallFragment(voiceCallFragment: DialogFragment?) {
        voiceCall = voiceCallFragment
    }

    override fun getChatFragment(typePage: String): ISupportFragment {
        return ChatFragment.newInstance(typePage)
    }

    /**
     * A fragment is created only when none is cached, so while one is cached a later call's
     * orderId and callInfo are ignored and the cached fragment is shown again.
     */
    override fun showVoiceCallFragment(orderId: String?, callInfo: String?) {
        if (getVoiceCallFragment() == null) {
            setVoiceCallFragment(VoiceCallFragment.newInstance(orderId, callInfo))
        }
        //判断栈顶是否是原生界面
        if (ResContext.topActivity() is AppCompatActivity) {
            // Shown only when the top activity is an AppCompatActivity, because its
            // supportFragmentManager is needed. Otherwise the top activity is logged and nothing
            // is shown.
            getVoiceCallFragment()?.show((ResContext.topActivity() as AppCompatActivity).supportFragmentManager, "VoiceCallFragment")
        } else {
            ALog.e("CustomerServiceImpl", "Top activity is ${ResContext.topActivity()}")
        }
    }

    /**
     * Each call uses a new CustomerServiceManager, so this class keeps no state between click or
     * position calls.
     */
    override fun clickCustomer(activity: SupportActivity, statusInfo: StatusInfo, orderId: String?, isVoice: Boolean) {
        CustomerServiceManager().clickCustomer(activity, statusInfo, orderId, isVoice)
    }

    override fun startPostPosition(positionBody: PositionBody) {
        CustomerServiceManager().startPostPosition(positionBody)
    }

    /**
     * Returns a new MqttManager on each call, not a shared instance.
     */
    override fun getMqttService(): MqttService {
        return MqttManager()
    }

}
