package ai.autox.android.xtaxi.passenger.customer

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.customer.CustomerService
import ai.autox.android.xtaxi.passenger.bean.voice.PositionBody
import ai.autox.android.xtaxi.passenger.waitUntil
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import server.FleetServer

/** J16: the rider's position posted as the ride screen posts it while a car is on its way. */
@RunWith(RobolectricTestRunner::class)
class PositionUploadTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            FleetServer.shared()
        }
    }

    @Test
    fun positionIsPostedAndTaken() {
        val rider = CustomerTestRig.signIn("13800000002").riderId
        val body = PositionBody(90f, rider, 22.756, 114.412)
        ServiceManager.getInstance().getService(CustomerService::class.java).startPostPosition(body)
        // logged only once the server answered 10000 for this rider's position
        waitUntil("the position taken") { ShadowLog.getLogs().any { it.msg == "postPosition:$body" } }
    }
}
