/*
 * Bundles the passenger app's customer-service chores: looping the default ringtone, calling the
 * RADS endpoints, and deciding whether tapping customer service opens a voice call or a chat
 * screen. Each of the six network methods subscribes on the io scheduler, delivers its result on
 * the main thread, treats code 10000 as success and registers its Disposable with one AutoDispose
 * delegate, so dispose() reaches every pending request. Ringtone state lives in a single
 * MediaPlayer field shared by playRingtone and closeRingtone. A voice call first passes a
 * RECORD_AUDIO check, then a confirmation dialog, and only then asks CustomerService to show the
 * call screen.
 */
package ai.autox.android.xtaxi.passenger.customer.manager

import ai.autox.android.xtaxi.core.permission.PermissionHelper
import ai.autox.android.xtaxi.core.permission.PermissionListener
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.AutoDispose
import ai.autox.android.xtaxi.core.utils.IAutoDispose
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.api.customer.CustomerService
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.bean.voice.CreateTicketBody
import ai.autox.android.xtaxi.passenger.bean.voice.MqttConfig
import ai.autox.android.xtaxi.passenger.bean.voice.PositionBody
import ai.autox.android.xtaxi.passenger.bean.voice.RadsTicket
import ai.autox.android.xtaxi.passenger.bean.voice.RejectCallBody
import ai.autox.android.xtaxi.passenger.bean.voice.WaitingTimeoutBody
import ai.autox.android.xtaxi.passenger.customer.R
import ai.autox.android.xtaxi.passenger.fragmentation.SupportActivity
import ai.autox.android.xtaxi.passenger.retrofitapi.voice.RadsApi
import ai.autox.android.xtaxi.passenger.ui.view.CommonCenterDialog
import ai.autox.android.xtaxi.passenger.ui.view.CommonDialog
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.ToastUtils

import android.Manifest
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.media.MediaPlayer
import android.media.RingtoneManager

import androidx.core.content.ContextCompat

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

private const val TAG = "CustomerServiceManager"

/**
 * <p>客服相关重复性工作处理
 * <p>payload: 客服相关重复性工作的实现
 */
class CustomerServiceManager : IAutoDispose {

    /**
     * The only player this manager owns: playRingtone replaces it and closeRingtone releases it
     * and sets it back to null, so at most one ringtone from this instance loops at a time.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * One permission string, used both for the granted check and for the runtime request, so the
     * two always agree.
     */
    private val REQUESTED_PERMISSIONS = Manifest.permission.RECORD_AUDIO


    /**
     * 循环播放系统默认铃声
     */
    fun playRingtone() {
        // Releases any earlier player first; without this a second call would drop the reference
        // to a still-looping player that could then never be stopped.
        closeRingtone() // 先关闭铃声
        // MediaPlayer.create returns null when the ringtone cannot be opened; the let block below
        // is then skipped and nothing plays.
        mediaPlayer = MediaPlayer.create(
            ResContext.appContext,
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        )
        mediaPlayer?.let {
            // An IllegalStateException from setup is printed and swallowed, so the method still
            // returns normally and the prepared listener is still attached.
            try {
                it.isLooping = true
                it.prepare()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            // Start reads the field instead of the local player, so if closeRingtone has already
            // nulled the field, the callback starts nothing.
            it.setOnPreparedListener {
                mediaPlayer?.start()
            }
        }
    }

    /**
     * 关闭铃声
     */
    fun closeRingtone() {
        // With no player, run is skipped and only the null assignment happens, so calling this
        // repeatedly is harmless; any exception from stop or release is printed and not rethrown.
        try {
            mediaPlayer?.run {
                isLooping = false
                stop()
                release()
            }
            mediaPlayer = null

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 获取mqtt配置
     * @param riderId 用户id
     * @param requestConfigSuccess 获取成功回调
     */
    fun requestConfig(riderId: String, requestConfigSuccess: (MqttConfig) -> Unit) {
        // The callback fires only for code 10000 with non-null content; a 10000 reply with null
        // content triggers neither the callback nor a log line.
        RadsApi.service.getMqttConfig(riderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.code == 10000) {
                    result.content?.let {
                        requestConfigSuccess(it)
                    }
                } else {
                    ALog.e(TAG, result.toString())
                }
            }, {
                ALog.e(TAG, it.toString())
            }).autoDispose()
    }


    /**
     * 获取 是否有新电话进入
     * @param riderId 用户id
     * @param requestCallSuccess 获取成功回调（radsticket是否不为空）
     */
    fun requestCallInfo(riderId: String, requestCallSuccess: (RadsTicket) -> Unit) {
        // Every reply is logged at info level; for example a 10000 reply whose content is null,
        // meaning no RadsTicket, produces no callback, so the caller hears only about actual
        // tickets.
        RadsApi.service.getCalling(riderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                ALog.i(TAG, result.toString())
                if (result.code == 10000) {
                    result.content?.let {
                        requestCallSuccess(it)
                    }
                } else {
                    ALog.i(TAG, result.toString())
                }
            }, {
                ALog.e(TAG, it.toString())
            }).autoDispose()
    }

    /**
     * 拒接电话
     * @param channelName 频道名
     * @param rejectCallSuccess 拒接成功回调
     */
    fun rejectCall(channelName: String, rejectCallSuccess: () -> Unit) {
        // Only success is reported to the caller; a non-10000 code or a network error is logged
        // and the caller gets no signal at all.
        RadsApi.service.rejectCall(RejectCallBody(channelName))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.code == 10000) {
                    rejectCallSuccess()
                    ALog.i(TAG, "rejectCall:$channelName")
                } else {
                    ALog.e(TAG, result.toString())
                }
            }, {
                ALog.e(TAG, it.toString())
            }).autoDispose()
    }

    /**
     * 上报位置，坐标
     * @param positionBody 坐标经纬度
     */
    fun startPostPosition(positionBody: PositionBody) {
        // Fire-and-forget: the outcome is only logged and nothing is returned or called back.
        RadsApi.service.postPosition(positionBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.code == 10000) {
                    ALog.i(TAG, "postPosition:$positionBody")
                } else {
                    ALog.e(TAG, result.toString())
                }
            }, {
                ALog.e(TAG, it.toString())
            }).autoDispose()
    }

    /**
     * 响应坐席排队超时
     * @param ticketId 排队Id
     * @param requestTimeoutSuccess 排队超时成功
     */
    fun requestWaitingTimeout(ticketId: String, requestTimeoutSuccess: () -> Unit) {
        // As with rejectCall, failure is only logged, so the caller must not wait for a failure
        // callback.
        RadsApi.service.waitingTimeout(WaitingTimeoutBody(ticketId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.code == 10000) {
                    requestTimeoutSuccess()
                } else {
                    ALog.e(TAG, result.toString())
                }
            }, {
                ALog.e(TAG, it.toString())
            }).autoDispose()
    }


    /**
     * 请求生成工单
     * @param orderId 订单ID
     * @param createTicketSuccess 创建成功，回调radsticket
     * @param createTicketFail 创建失败
     */
    fun createTicket(
        orderId: String,
        createTicketSuccess: (RadsTicket) -> Unit,
        createTicketFail: () -> Unit
    ) {
        // createTicketFail runs on a non-10000 code or on a network error, but a 10000 reply with
        // null content calls neither callback.
        RadsApi.service.createTicket(CreateTicketBody(orderId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.code == 10000) {
                    result.content?.let {
                        ALog.i(TAG, it.toString())
                        createTicketSuccess(it)
                    }
                } else {
                    ALog.e(TAG, result.toString())
                    createTicketFail()
                }
            }, {
                ALog.e(TAG, it.toString())
                createTicketFail()
            }).autoDispose()
    }


    /**
     * 点击客服&进行帮助
     * @param activity 主界面activity
     * @param statusInfo 订单状态信息
     * @param orderId 订单id
     * @param isVoice 是否是语音叫车
     */
    fun clickCustomer(
        activity: SupportActivity,
        statusInfo: StatusInfo,
        orderId: String?,
        isVoice: Boolean
    ) {
        // In-trip states (real receive, cost, driver arrival) or any voice order lead to a voice
        // call; every other status opens a chat screen instead. Both paths first refuse while
        // CustomerService reports a call in progress, each with its own toast.
        if (OrderStatus.isRealReceive(statusInfo) || statusInfo.status == OrderStatus.ORDER_STATUS_COST || statusInfo.status == OrderStatus.ORDER_STATUS_DRIVER_ARRIVAL || isVoice) {
            if (ServiceManager.getInstance().getService(CustomerService::class.java).isCalling()) {
                ToastUtils.show(activity.getString(R.string.voice_call_phone_with_cs_after))
                return
            }
            openCallWithCheckPermission(activity, orderId)
        } else {
            if (ServiceManager.getInstance().getService(CustomerService::class.java).isCalling()) {
                ToastUtils.show(activity.getString(R.string.voice_call_phone_with_cs))
                return
            }
            // The chat opener key follows the status: ORDERING gives "CallCar", NO_RES or
            // DRIVER_CANCEL_WAIT_SCHEDULE gives "AgainCallCar", and anything else gives
            // "DefaultAutoReply".
            when (statusInfo.status) {
                OrderStatus.ORDER_STATUS_ORDERING ->
                    // 还没有叫车
                    activity.start(
                        ServiceManager.getInstance().getService(CustomerService::class.java)
                            .getChatFragment("CallCar")
                    )
                OrderStatus.ORDER_STATUS_NO_RES, OrderStatus.ORDER_STATUS_DRIVER_CANCEL_WAIT_SCHEDULE ->
                    // 取消不再叫车
                    activity.start(
                        ServiceManager.getInstance().getService(CustomerService::class.java)
                            .getChatFragment("AgainCallCar")
                    )
                else ->
                    // 其它情况都会打开默认自动回复
                    activity.start(
                        ServiceManager.getInstance().getService(CustomerService::class.java)
                            .getChatFragment("DefaultAutoReply")
                    )
            }
        }
    }

    /**
     * Holds the last confirmation dialog so the next openCallFragment can dismiss it before
     * creating a new one.
     */
    private var customerAskDialog: CommonDialog? = null

    /**
     * 打开语音通话客户端，不检测权限
     * @param activity 主界面activity
     * @param orderId 订单id
     */
    private fun openCallFragment(activity: SupportActivity, orderId: String?) {
        // Dismissing the old dialog first means repeated taps leave only one confirmation on
        // screen.
        customerAskDialog?.let {
            if (it.isShowing)
                it.dismiss()
        }
        // Prefers the current foreground activity so the dialog attaches to the visible window,
        // falling back to the activity passed in.
        val context = ResContext.topActivity() ?: activity
        customerAskDialog = CommonCenterDialog(
            ctx = context,
            title = activity.getString(R.string.voice_call_pop_up_double_check),
            positiveClick = {
                (ResContext.topActivity() as? SupportActivity)?.apply {
                    // The top activity is read again when the button is pressed; if it is not a
                    // SupportActivity at that moment, the apply block is skipped and no call
                    // screen is requested.
                    ServiceManager.getInstance().getService(CustomerService::class.java)
                        .showVoiceCallFragment(orderId)
                }
            }
        ).apply {
            show()
        }
    }

    /**
     * 打开语音界面，检测权限
     * @param activity 主界面activity
     * @param orderId 订单id
     */
    private fun openCallWithCheckPermission(activity: SupportActivity, orderId: String?) {
        // With the permission already granted the user goes straight to the confirmation dialog;
        // otherwise PermissionHelper asks for it and the listener below decides the outcome.
        if (ContextCompat.checkSelfPermission(activity, REQUESTED_PERMISSIONS) == PERMISSION_GRANTED) {
            openCallFragment(activity, orderId)
        } else {
            //没有权限，动态申请
            PermissionHelper().requestPermission(activity.getSupportFragmentManager(),
                object : PermissionListener {
                    // Only after the grant does the flow continue to the same confirmation dialog
                    // as the already-granted path.
                    override fun onAllGranted(grantedPermissions: List<String>) {
                        openCallFragment(activity, orderId)
                    }

                    // A denial ends the flow with a hint toast; no call screen is opened.
                    override fun onPartDenied(deniedPermissions: List<String>) {
                        ToastUtils.show(activity.getString(R.string.voice_call_permission_tips))
                    }

                    // The rationale case shows the same hint toast and likewise stops without
                    // opening a call.
                    override fun onShouldShowRational(rationalPermission: String) {
                        ToastUtils.show(activity.getString(R.string.voice_call_permission_tips))
                    }

                }, REQUESTED_PERMISSIONS)
        }
    }

    /**
     * Collects every subscription made by the network methods above; this class only forwards to
     * it.
     */
    private val autoDisposeDelegate = AutoDispose()

    override fun Disposable.autoDispose() {
        // with brings the delegate's member extension into scope, and this@autoDispose passes the
        // subscription itself as receiver rather than this manager.
        with(autoDisposeDelegate) { this@autoDispose.autoDispose() }
    }

    override fun dispose() {
        // Hands all tracked subscriptions to the delegate's dispose; requests still running then
        // belong to the delegate's cleanup.
        autoDisposeDelegate.dispose()
    }

    override fun remove(d: Disposable) {
        // Removes one subscription from the delegate's tracking by forwarding to it.
        autoDisposeDelegate.remove(d)
    }
}
