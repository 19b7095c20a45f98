/*
 * Responds to each horn response by first starting a countdown on the fragment and then raising
 * its horn count.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment

import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.utils.ext.startCountDownTimer

import io.reactivex.functions.Consumer

/**
 * Starts the 5 second horn countdown and increases the horn count.
 */
internal class HornStartConsumer(
    private val fragment: ComeContainerFragment
) : Consumer<BaseResponse<Any>> {

    override fun accept(baseResponse: BaseResponse<Any>) {
        // The returned job replaces any job previously stored in jobHorn, and HornTimeoutAction
        // runs when the countdown ends.
        fragment.jobHorn = fragment.startCountDownTimer(5) { HornTimeoutAction(fragment).invoke() }
        fragment.hornCountIncrease()
    }
}
