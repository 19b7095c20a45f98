/*
 * Declares the customer-contact contract for the passenger app. It keeps a voice-call dialog and a
 * calling flag through getter and setter pairs. It also hands out a chat fragment and the MQTT
 * service, opens contact from an order status, and accepts position reports.
 */
package ai.autox.android.xtaxi.passenger.api.customer

import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.bean.voice.PositionBody
import ai.autox.android.xtaxi.passenger.fragmentation.ISupportFragment
import ai.autox.android.xtaxi.passenger.fragmentation.SupportActivity

import androidx.fragment.app.DialogFragment

interface CustomerService {

    fun getVoiceCallFragment(): DialogFragment?
    fun setVoiceCallFragment(voiceCallFragment: DialogFragment?)
    fun isCalling(): Boolean
    fun setCalling(isCalling: Boolean)

    //获取消息IM
    fun getChatFragment(typePage: String): ISupportFragment?
    fun getMqttService(): MqttService
    fun clickCustomer(activity: SupportActivity, statusInfo: StatusInfo, orderId: String?, isVoice: Boolean = false)
    /**
     * Both arguments default to null, so Kotlin callers may call it with no arguments.
     */
    fun showVoiceCallFragment(orderId:String?=null,callInfo:String?=null)

    fun startPostPosition(positionBody: PositionBody)
}
