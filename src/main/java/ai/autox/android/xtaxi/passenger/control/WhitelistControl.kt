/*
 * Tracks whether the logged-in user's phone is on the server whitelist and sends users who are not
 * on it to the refuse screen. whitelistSet is seeded from SpUtils at construction and updated by
 * judgeWhitelist, and isWhitelistUser reads it. On each return to foreground it re-queries the
 * server, then restores the main screen, keeps it during an order in process, or shows the refuse
 * dialog. Every check is bypassed while WhitelistApi.isOpen() is false.
 */
package ai.autox.android.xtaxi.passenger.control

import ai.autox.android.xtaxi.core.network.NetworkClient
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.AppStateListener
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.login.WhitelistResponse
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.login.R
import ai.autox.android.xtaxi.passenger.retrofitapi.WhitelistApi
import ai.autox.android.xtaxi.passenger.ui.activity.RefuseActivity
import ai.autox.android.xtaxi.passenger.utils.SpUtils

import android.app.Activity
import android.content.Intent

import androidx.appcompat.app.AlertDialog

import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

class WhitelistControl:AppStateListener {

    /**
     * The refuse dialog now shown, if any; it is cleared when confirmed or when a later check
     * closes it.
     */
    private var refuseDialog:AlertDialog? = null
    /**
     * Held weakly so the dialog's activity is not kept alive; goToRefuseActiity uses it to see
     * whether that activity is still live.
     */
    private var refuseDialogActivity: WeakReference<Activity>? = null

    /**
     * Seeded once: the current user's phone is added only if SpUtils holds true under that phone
     * number, and with no logged-in user the set starts empty.
     */
    private val whitelistSet =mutableSetOf<String?>().apply {
        UserManager.getCurrentUserInfo()?.also {
            if (SpUtils.getBoolean(it.phoneNumber, false)){
                add(it.phoneNumber)
            }
        }
    }

    /**
     * map comes after observeOn, so whitelistSet changes on the main thread. An error becomes
     * BaseResponse(-1, message), which fails the code check and leaves the set as it was, so
     * subscribers get a response instead of an error.
     */
    fun judgeWhitelist():Observable<BaseResponse<WhitelistResponse>>{
        return NetworkClient.getInstance().getService(WhitelistApi::class.java)
            .jundgeWhitelist()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .map {
                // Only code 10000 with non-null content changes the set, using the phone of
                // whoever is logged in at that moment.
                if (it.code == 10000){
                    it.content?.also {
                        if (it.whitelistUser){
                            whitelistSet.add(UserManager.getCurrentUserInfo()?.phoneNumber)
                        }else{
                            whitelistSet.remove(UserManager.getCurrentUserInfo()?.phoneNumber)
                        }
                    }
                }
                it
            }
            .onErrorReturn {
                BaseResponse(-1,it.message)
            }
    }

    /**
     * The default phone is read on each call. With the switch closed, isWhitelistUser(null)
     * returns true; with it open, the result is true only if that value is in the set.
     */
    fun isWhitelistUser(phone:String? = UserManager.getCurrentUserInfo()?.phoneNumber):Boolean{
        return if (WhitelistApi.isOpen()){
            whitelistSet.contains(phone)
        }else{
            true
        }
    }

    /**
     *  未在白名单中 前往拒接页面，覆盖其他的页面
     *
     */
    fun checkWhiteListWhenLaunch(activity: Activity):Boolean{
            // Only the task's root activity is checked, and RefuseActivity is excluded so it never
            // redirects to itself; true means the activity was finished.
            if (activity.isTaskRoot && activity.javaClass != RefuseActivity::class.java){
                if (UserManager.hasLogin()){
                    if (!isWhitelistUser()){
                        ARouter.getInstance().build("/login/refuseactivity").navigation()
                        activity.finish()
                        return true
                    }
                }
            }
            return false
    }

    override fun onAppChangeToForeGround(activity: Activity) {
        if (WhitelistApi.isOpen()){
            if (UserManager.hasLogin()){
                // A foreground event carrying the app's own launcher intent returns before any
                // network check.
                if (activity.packageName==activity.intent.component?.packageName
                    &&Intent.ACTION_MAIN==activity.intent.action&&activity.intent.categories?.contains(Intent.CATEGORY_LAUNCHER) == true){
                    return
                }
                // Runs after the query, or with the old set if the query failed. A whitelisted
                // user with RefuseActivity open gets the main route and true is stored. A user not
                // on the list with an order in process leaves the refuse screen. Otherwise the
                // dialog is shown.
                judgeWhitelist().subscribe {
                    if (isWhitelistUser()){
                        if (ResContext.hasInstanceInRunningActivitys(RefuseActivity::class.java)){
                            refuseDialog?.also {
                                if (it.isShowing){
                                    it.cancel()
                                }
                                refuseDialog = null
                            }
                            ResContext.finishAllActivity()
                            ARouter.getInstance().build("/taxi/main_activity").navigation()
                            UserManager.getCurrentUserInfo()?.phoneNumber?.also {
                                SpUtils.putBoolean(it,true)
                            }
                        }
                    }else{
                        val currentOrder =
                            ServiceManager.getInstance().getService(OrderService::class.java)
                                .currentOrderStatusInfo().value
                        if (OrderStatus.isInProcess(currentOrder)){
                            if (ResContext.hasInstanceInRunningActivitys(RefuseActivity::class.java)){
                                refuseDialog?.also {
                                    if (it.isShowing){
                                        it.cancel()
                                    }
                                    refuseDialog = null
                                }
                                ResContext.finishAllActivity()
                                ARouter.getInstance().build("/taxi/main_activity").navigation()
                            }
                        }else{
                            if (!ResContext.hasInstanceInRunningActivitys(RefuseActivity::class.java)){
                                goToRefuseActiity(activity)
                            }

                        }
                    }
                }
            }
        }
    }

    fun goToRefuseActiity(ctx: Activity){
        // A dialog showing on a live activity leads to no action. One that went with its
        // activity is replaced.
        val shownOn = refuseDialogActivity?.get()
        if (refuseDialog?.isShowing == true && shownOn != null && !shownOn.isFinishing && !shownOn.isDestroyed){
            return
        }else{
            // Storing false means a WhitelistControl created later starts without this phone in
            // its set.
            UserManager.getCurrentUserInfo()?.phoneNumber?.also {
                SpUtils.putBoolean(it,false)
            }
            val builder = AlertDialog.Builder(ctx)
                .setMessage(ctx.getString(R.string.refuse_dialog_tip))
                .setPositiveButton(ctx.getString(R.string.dialog_btn_confirm)){dialog,which->
                    dialog.cancel()
                    refuseDialog = null
                    ResContext.finishAllActivity()
                    ARouter.getInstance().build("/login/refuseactivity").navigation()
                }
                .setCancelable(false)
                .create()
            builder.show()
            refuseDialog = builder
            refuseDialogActivity = WeakReference(ctx)
        }
    }
}
