/*
 * Entry point for one map view. It exposes the Android View and its MapLifeCycle, and hands out
 * per-screen ability interfaces through the init methods. The two select-point screens pass an
 * integer point type.
 */
package ai.autox.android.xtaxi.passenger.api.map

import android.view.View

interface MapViewService {
    val view: View

    val mapLifeCycle: MapLifeCycle

    fun initHomeSheetFragmentControl(): MapAbilityForHomeSheetFragment //首页

    fun initComeContainerFragmentControl(): MapAbilityForComeContainerFragment //呼车页

    fun initOrderSheetFragmentControl(): MapAbilityForOrderSheetFragment //订单页

    fun initConfirmFragmentControl(pointType: Int): MapAbilityForConfirmFragment //起终点选址

    fun initModifyConfirmStepOneFragmentControl(pointType: Int): MapAbilityForModifyConfirmStepOne //修改信息下车点选择页

    fun initModifyConfirmStepTwoFragmentControl(): MapAbilityForModifyConfirmStepTwo //修改信息支付页

    fun initCallXTaxiSheetFragmentControl(): MapAbilityForCallFragment
}
