/*
 * Holds state shared by the main order screens: how many start-point changes remain, the drawer
 * status, a TipManager and whether location is enabled. interceptNavigation runs a navigation
 * callback stored in NavigationUtils, but only when it receives one of three sheet fragments.
 */
package ai.autox.android.xtaxi.passenger.order.ui.viewmodel

import ai.autox.android.xtaxi.core.livedata.NotifyOnceAndSyncLiveData
import ai.autox.android.xtaxi.passenger.order.control.manager.TipManager
import ai.autox.android.xtaxi.passenger.order.ui.fragment.CallXTaxiSheetFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.ComeContainerFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.OrderSheetFragment
import ai.autox.android.xtaxi.passenger.order.utils.NavigationUtils

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

private const val TAG = "MainViewModel"

class MainViewModel : ViewModel() {

    /**
     * 限制修改起点的次数
     */
    var modifyStartCount = 2

    var drawerStatus = MutableLiveData<Int>()

    var tipManager = TipManager()

    /**
     * true 已经开启了定位
     * false 没有开启定位
     */
    var locationServiceEnable = NotifyOnceAndSyncLiveData<Boolean>()

    fun interceptNavigation(fragment: Fragment?) {
        if (fragment == null) {
            return
        }
        when(fragment) {
            is OrderSheetFragment, is ComeContainerFragment, is CallXTaxiSheetFragment -> {
                // The callback is cleared after it is invoked, so it fires at most once. For a
                // null fragment or any other fragment type, it stays stored.
                NavigationUtils.toMainActivity?.invoke()
                NavigationUtils.toMainActivity = null
            }
        }
    }
}
