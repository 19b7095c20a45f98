package ai.autox.android.xtaxi.passenger.order

import ai.autox.android.xtaxi.core.common.R as CommonR
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.XTaxiInitManager
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.base.LiveDataBean
import ai.autox.android.xtaxi.passenger.bean.map.response.DataUserOrder
import ai.autox.android.xtaxi.passenger.bean.map.request.OrderCreateInfo
import ai.autox.android.xtaxi.passenger.bean.map.request.PriceInfo
import ai.autox.android.xtaxi.passenger.bean.map.request.RiderConfirmedDropOffInfo
import ai.autox.android.xtaxi.passenger.control.UserManager
import ai.autox.android.xtaxi.passenger.order.bean.IdentityCheckReq
import ai.autox.android.xtaxi.passenger.order.control.viewmodel.OrderListViewModel
import ai.autox.android.xtaxi.passenger.order.retrofitapi.InternalOrderApi
import ai.autox.android.xtaxi.passenger.order.ui.activity.MainActivity
import ai.autox.android.xtaxi.passenger.order.ui.activity.OrderActivity
import ai.autox.android.xtaxi.passenger.order.ui.fragment.OrderSheetFragment
import ai.autox.android.xtaxi.passenger.order.utils.NavigationUtils
import ai.autox.android.xtaxi.passenger.constant.UrlConstant
import ai.autox.android.xtaxi.passenger.retrofitapi.order.OrderApi
import ai.autox.android.xtaxi.passenger.retrofitapi.order.PayApi
import ai.autox.android.xtaxi.passenger.utils.CommonContext
import ai.autox.android.xtaxi.passenger.utils.SpUtils
import ai.autox.android.xtaxi.passenger.waitUntil
import ai.autox.android.xtaxi.passenger.widget.ratingbar.BaseRatingBar
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alipay.sdk.app.PayTask
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import io.reactivex.Observable
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import server.FleetServer
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * What the order tests share: a rider signed in through UserManager, trips played on the stand-in
 * server through the app's own order API as the ride screens would, and the main screen.
 */
internal object OrderRig {
    private val app get() = RuntimeEnvironment.getApplication()

    fun waitFor(done: () -> Boolean) = waitUntil("the order's state", condition = done)

    /** J2 as the login page drives UserManager, for a new whitelisted phone. */
    fun login() {
        val server = FleetServer.shared()
        runCatching { XTaxiInitManager.init(app) }
        val phone = "137" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        server.whitelist(phone)
        var sent = false
        UserManager.reqVerificationCode(phone).subscribe({ sent = true }, {})
        waitFor { sent }
        UserManager.complexLogin(phone, server.lastSmsCode(phone))
        waitFor { UserManager.hasLogin() }
        shareSession()
    }

    /**
     * The order area keeps its API services from the first init in this JVM, while each test's
     * application inits a new client with a new cookie jar: their jars get the new session too.
     */
    private fun shareSession() {
        val url = HttpUrl.get(UrlConstant.baseUrl)
        for (service in listOf(InternalOrderApi.service, OrderApi.service, PayApi.service)) {
            val handler = Proxy.getInvocationHandler(service)
            val retrofit = handler.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(handler) as Retrofit
            (retrofit.callFactory() as OkHttpClient).cookieJar().saveFromResponse(url, CommonContext.cookieStore.loadForRequest(url))
        }
    }

    private fun <T> Observable<BaseResponse<T>>.ok(): T? =
        blockingFirst().also { check(it.code == 10000) { "${it.code} ${it.message}" } }.content

    /** An order from the centre to the tech park, as the call page places it. */
    fun order(): String {
        val api = InternalOrderApi.service
        val now = System.currentTimeMillis()
        val estimate = api.postPrice(PriceInfo("etravel_autox", now, 22.756108, 114.417938, "科技园东门", 1,
            22.753414, 114.409170, "中心广场", now)).ok()!!.prices[0].estimate_id
        return api.postOrderCreate(OrderCreateInfo("etravel_autox", "科技路88号", now, 22.756108, 114.417938, "科技园东门",
            estimate, "", "86", "", "", UserManager.getUserOpenId(), "", "compact", "private-car", "中心大道1号", 1,
            22.753414, 114.409170, "中心广场", now)).ok()!!.order_id
    }

    /** The ride of [order] to its end: boarding by the vehicle's code, the trip, the arrival confirmed; unpaid then. */
    fun finish(orderId: String): String {
        val api = InternalOrderApi.service
        val server = FleetServer.shared()
        server.advance(100_000)
        api.identityCheck(IdentityCheckReq(server.vehicleId(orderId))).ok()
        server.advance(6_000)
        api.postReadyToGoInfo().ok()
        server.advance(600_000)
        api.putEtravelOrder(orderId, RiderConfirmedDropOffInfo(true)).ok()
        // the ride screens leave it as the app's current order
        var recovered = false
        ServiceManager.getInstance().getService(OrderService::class.java).recoverOrder().subscribe({ recovered = true }, {})
        waitFor { recovered }
        return orderId
    }

    fun cancel(orderId: String) {
        InternalOrderApi.service.getCancelOrder(orderId, "", System.currentTimeMillis()).ok()
    }

    fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The next activity the app started, running. */
    fun <T : Activity> next(): T {
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<T>, intent).setup().get()
    }

    fun detailOf(main: MainActivity, orderId: String): OrderSheetFragment {
        waitFor { (main.topFragment as? OrderSheetFragment)?.arguments?.getString("arg_order_id") == orderId }
        val detail = main.topFragment as OrderSheetFragment
        waitFor { detail.text(R.id.cost_number).isNotEmpty() }
        return detail
    }

    fun OrderSheetFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    fun reset() {
        UserManager.deleteUserInfo()
        SpUtils.editorBuilder().clear().commit()
        ARouter.getInstance().destroy()
    }
}

/** J12 on the main screen, and J13 through the Flutter list (Flutter is on unless the debug panel turned it off). */
@RunWith(RobolectricTestRunner::class)
class OrderDetailTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun reset() = OrderRig.reset()

    /** The order list's item click, as both lists hand it to the main screen. */
    private fun openDetail(main: MainActivity, orderId: String): OrderSheetFragment {
        NavigationUtils.onOrderItemClick!!.invoke(106, orderId, true)
        return OrderRig.detailOf(main, orderId)
    }

    @Test
    fun finishedOrderShowsItsFeeFromTheBill() {
        OrderRig.login()
        val id = OrderRig.finish(OrderRig.order())
        val detail = openDetail(OrderRig.main(), id)
        val bill = InternalOrderApi.service.getBillDetail(id, "").blockingFirst().content!!
        with(OrderRig) {
            assertEquals("%.2f".format(bill.amount / 100), detail.text(R.id.cost_number))
            assertEquals(app.getString(R.string.detail_status_pay), detail.text(R.id.order_status))
        }
    }

    /** The finished order's detail: its "pay", then Alipay in the pay dialog. */
    private fun payWithAlipay(orderId: String): OrderSheetFragment {
        val detail = openDetail(OrderRig.main(), orderId)
        detail.requireView().findViewById<View>(R.id.next_btn).performClick()
        OrderRig.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.go_pay_zfb).performClick()
        return detail
    }

    @Test
    fun payAnsweredUnpaidLeavesTheOrderUnpaid() {
        OrderRig.login()
        val id = OrderRig.finish(OrderRig.order())
        val detail = payWithAlipay(id)
        // the stand-in's answer, "4000", as the app words it
        OrderRig.waitFor { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(CommonR.id.toast_text)?.text == "订单支付失败" }
        with(OrderRig) { assertEquals(app.getString(R.string.detail_status_pay), detail.text(R.id.order_status)) }
        assertEquals(View.VISIBLE, detail.requireView().findViewById<View>(R.id.next_btn).visibility)
    }

    /** Test-only switch of the Alipay stand-in: the payment succeeds. */
    @Implements(PayTask::class)
    class PaidPayTask {
        @Implementation
        fun payV2(orderInfo: String?, isShowPayLoading: Boolean): Map<String, String> =
            mapOf("resultStatus" to "9000", "result" to "{\"sign\":\"test\"}", "memo" to "")
    }

    @Test
    @Config(shadows = [PaidPayTask::class])
    fun paidOrderAsksForARatingThatReachesTheServer() {
        OrderRig.login()
        val id = OrderRig.finish(OrderRig.order())
        val detail = payWithAlipay(id)
        with(OrderRig) { waitFor { detail.text(R.id.order_status) == app.getString(R.string.detail_status_finish) } }
        assertEquals(View.GONE, detail.requireView().findViewById<View>(R.id.next_btn).visibility)
        assertEquals(View.VISIBLE, detail.requireView().findViewById<View>(R.id.estimate_group).visibility)

        detail.requireView().findViewById<BaseRatingBar>(R.id.ratingBar).rating = 4f
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        OrderRig.waitFor { InternalOrderApi.service.getUserOrdersDetail(id).blockingFirst().content!!.evaluated }
    }

    @Test
    fun flutterListItemClickOpensItsOrder() {
        OrderRig.login()
        val id = OrderRig.finish(OrderRig.order())
        val main = OrderRig.main()
        main.findViewById<View>(R.id.drawer_order).performClick()
        OrderRig.next<OrderActivity>()
        val item = "{\"order_id\":\"$id\",\"status\":106,\"confirmed_arrival_dropoff\":true}"
        MethodChannel.callFromFlutter(FlutterEngineCache.getInstance().get("orderlistEntry"), "flutterbridge",
            "orderlistEvent", mapOf("event" to "itemClick", "jsonArgs" to item))
        OrderRig.detailOf(main, id)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}

/**
 * J13's native list: the debug panel's Flutter switch is read once per process, so this class runs
 * in its own sandbox (native graphics) where the switch is off before the app starts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OrderListTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun reset() = OrderRig.reset()

    @Test
    fun listShowsOrdersUnderTheirTitlesAndAnItemOpensItsOrder() {
        SpUtils.putBoolean("openFlutter", false)
        OrderRig.login()
        val cancelled = OrderRig.order().also { OrderRig.cancel(it) }
        val unpaid = OrderRig.finish(OrderRig.order())
        val main = OrderRig.main()
        main.findViewById<View>(R.id.drawer_order).performClick()
        val list = OrderRig.next<OrderActivity>().findViewById<RecyclerView>(R.id.recyclerView)
        OrderRig.waitFor { list.childCount == 4 }
        val rows = (0 until 4).map { list.getChildAt(it) }
        assertEquals(listOf(app.getString(R.string.order_title_unpaid), app.getString(R.string.order_title_done)),
            listOf(rows[0], rows[2]).map { it.findViewById<TextView>(R.id.tv_title).text.toString() })
        assertEquals(listOf(app.getString(R.string.order_status_in_unpaid), app.getString(R.string.order_status_in_canel)),
            listOf(rows[1], rows[3]).map { it.findViewById<TextView>(R.id.tv_state).text.toString() })
        rows[1].performClick()
        OrderRig.detailOf(main, unpaid)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** A first page with two active orders on top (the stand-in keeps one per rider, so the page is handed to the list). */
    @Test
    fun twoActiveOrdersOnTopKeepEveryLaterOrder() {
        SpUtils.putBoolean("openFlutter", false)
        OrderRig.login()
        OrderRig.order().also { OrderRig.cancel(it) }
        OrderRig.main().findViewById<View>(R.id.drawer_order).performClick()
        val orders = OrderRig.next<OrderActivity>()
        val list = orders.findViewById<RecyclerView>(R.id.recyclerView)
        OrderRig.waitFor { list.childCount == 2 }
        fun order(id: String, status: Int) = DataUserOrder("2024-01-01T00:00:00.000Z", "中心广场", id, "科技园东门", null, null, true, status)
        ViewModelProvider(orders)[OrderListViewModel::class.java].firstOrders.value =
            LiveDataBean(listOf(order("a", 105), order("b", 106), order("c", 109), order("d", 109)))
        // the in-process title, a, b, the done title, c, d
        assertEquals(6, list.adapter!!.itemCount)
    }
}
