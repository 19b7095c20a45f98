/*
 * Implements OrderService mostly by delegating to GlobalOrderManager, which holds the app-wide
 * order id, status LiveData and the recovered order. The one piece of logic is
 * getCurretOrderControl: it returns the activity-scoped CurrentOrderManager ViewModel, and on the
 * first request from each activity it subscribes to the recovered order so it can seed that
 * ViewModel's order and stations and publish the recovered status globally. hasRecoverSet records
 * which activities have already been wired, so repeated calls return the same model without adding
 * observers.
 */
package ai.autox.android.xtaxi.passenger.order.control.impl

import ai.autox.android.xtaxi.core.apt.LifeCycleService
import ai.autox.android.xtaxi.core.livedata.LiveDataEnhancerAbility
import ai.autox.android.xtaxi.core.utils.ObjectWeakReference
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.base.LiveDataBean
import ai.autox.android.xtaxi.passenger.bean.map.response.CreateOrderResponse
import ai.autox.android.xtaxi.passenger.bean.order.OrderRecovery
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.flutter.FlutterManager
import ai.autox.android.xtaxi.passenger.fragmentation.ISupportFragment
import ai.autox.android.xtaxi.passenger.order.control.CurrentOrderManager
import ai.autox.android.xtaxi.passenger.order.control.GlobalOrderManager
import ai.autox.android.xtaxi.passenger.order.ui.activity.MainActivity
import ai.autox.android.xtaxi.passenger.order.ui.fragment.OrderFlutterFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.OrderFragment

import android.content.Intent

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider

import io.reactivex.Observable

import java.util.HashSet

class OrderServiceProvider : OrderService, LifeCycleService {
    /**
     * Entries are added but never removed here, so the set grows with each new activity; whether a
     * new reference matches an existing one depends on ObjectWeakReference's equals and hashCode.
     */
    private val hasRecoverSet = HashSet<ObjectWeakReference>()
    override fun init() {
        super.init()
    }

    override fun unInit() {
        super.unInit()
    }

    override fun currentOrderId(): String? {
        return GlobalOrderManager.currentOrderId()
    }

    override fun currentOrderStatusInfo(): LiveDataEnhancerAbility<StatusInfo> {
        return GlobalOrderManager.orderStatusInfo
    }

    override fun recoverOrder(): Observable<BaseResponse<OrderRecovery>> {
        return GlobalOrderManager.recoverOrder()
    }

    /**
     * Fire-and-forget: both handlers are empty, so errors are swallowed instead of reaching
     * RxJava's global error handler.
     */
    override fun recoverOrderInstant() {
        GlobalOrderManager.recoverOrder()
            .subscribe({}, {})
    }

    override fun getCurretOrderControl(ctx: FragmentActivity): CurrrentOrderService {
        // ViewModelProvider keyed on the activity returns the same CurrentOrderManager on every
        // call for that activity.
        val model = ViewModelProvider(ctx).get(CurrentOrderManager::class.java)
        model.run {
            val objectWeakReference = ObjectWeakReference(ctx)
            // Each activity restores the recovered order only once
            if (!hasRecoverSet.contains(objectWeakReference)) {
                hasRecoverSet.add(objectWeakReference)
                var tagName = "OrderServiceProvider_recover"
                GlobalOrderManager.getRecoverOrder().observeWithNotifyOnce(ctx, {
                    // A null recovery value does nothing; both the seeding and the status update
                    // run only for non-null data.
                    it?.also { orderRecovery ->
                        if (OrderStatus.isUnPaid(StatusInfo(orderRecovery.status, orderRecovery.confirmed_arrival_dropoff))
                            || OrderStatus.isInProcess(
                                StatusInfo(orderRecovery.status, orderRecovery.confirmed_arrival_dropoff)
                            )
                        ) {
                            // Only unpaid or in-process orders seed the ViewModel's order.
                            order.apply {
                                syncDataAndNoNotify()
                                // A missing order_id becomes an empty string, so the response
                                // never carries null for it.
                                value = LiveDataBean(
                                    CreateOrderResponse(
                                        it.oid,
                                        it.order_id ?: "",
                                        it.status
                                    )
                                )
                            }
                            // Stations are restored only for in-process orders; an unpaid order
                            // gets its order value but leaves start and end untouched.
                            if (OrderStatus.isInProcess(
                                    StatusInfo(orderRecovery.status, orderRecovery.confirmed_arrival_dropoff)
                                )
                            ) {
                                start.value =
                                    StationInfo(orderRecovery.origin.lat, orderRecovery.origin.lon, orderRecovery.origin.name)
                                end.value =
                                    StationInfo(orderRecovery.destination.lat, orderRecovery.destination.lon, orderRecovery.destination.name)
                            }
                        }
                        // The global status is published for every recovered order, whether or not
                        // it matched either branch above, and includes order_accepted, unlike the
                        // two-argument StatusInfo checks.
                        GlobalOrderManager.orderStatusInfo.value = StatusInfo(
                            status = orderRecovery.status,
                            confirmed_arrival_dropoff = orderRecovery.confirmed_arrival_dropoff,
                            order_accepted = orderRecovery.order_accepted
                        )
                    }
                }, tagName)
            }
        }
        return model
    }

    override fun currentVerifyStep(): LiveData<Int> {
        return GlobalOrderManager.currentVerifyStep()
    }

    override fun getHomePageIntent(): Intent {
        val intent = Intent()
        // The intent targets MainActivity explicitly by class name inside this app's own package.
        intent.setClassName(ResContext.appContext.packageName, MainActivity::class.java.name)
        return intent
    }

    override fun getMainActivityClass(): Class<*> {
        return MainActivity::class.java
    }

    override fun getRecoverOrder() = GlobalOrderManager.getRecoverOrder()

    /**
     * The fragment type is chosen on each call from FlutterManager's current switch, so callers
     * may get a different class over time.
     */
    override fun getOrderFragment(): ISupportFragment = if (FlutterManager.isOpen()) OrderFlutterFragment() else OrderFragment()

}
