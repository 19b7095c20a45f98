/*
 * Reads, writes and removes per-order dialog and route state through SpUtils using the computed
 * key names from OrderConstants, so each value is scoped to whichever order is current at the
 * moment of the call.
 */
package ai.autox.android.xtaxi.passenger.order.utils

import ai.autox.android.xtaxi.passenger.utils.SpUtils

object OrderSpUtils {

    fun setDispatchTimeout(count: Int) {
        SpUtils.putInt(OrderConstants.dispatchTimeoutKey, count)
    }

    /**
     * Returns 0 when nothing is stored for the current order.
     */
    fun getDispatchTimeout(): Int {
        return SpUtils.getInt(OrderConstants.dispatchTimeoutKey, 0)
    }

    fun removeDispatchTimeout() {
        SpUtils.remove(OrderConstants.dispatchTimeoutKey)
    }

    fun setCountDownTimeout(count: Int) {
        SpUtils.putInt(OrderConstants.timeoutKey, count)
    }

    fun getCountDownTimeout(): Int {
        return SpUtils.getInt(OrderConstants.timeoutKey, 0)
    }

    fun removeCountDownTimeout() {
        SpUtils.remove(OrderConstants.timeoutKey)
    }

    fun setShowedFinish(enable: Boolean) {
        SpUtils.putBoolean(OrderConstants.showedFinishKey, enable)
    }

    fun isShowedFinish(): Boolean {
        return SpUtils.getBoolean(OrderConstants.showedFinishKey, false)
    }

    fun removeShowedFinish() {
        SpUtils.remove(OrderConstants.showedFinishKey)
    }

    fun getSelectCity(): String {
        return SpUtils.getString(OrderConstants.selectCityKey, "")
    }

    /**
     * Keyed by rider rather than by order, so the same flag is read back across all of that
     * rider's orders.
     */
    fun setFindCarTipValue(enable: Boolean) {
        SpUtils.putBoolean(OrderConstants.findCarTipKey, enable)
    }

    fun getFindCarTipValue(): Boolean {
        return SpUtils.getBoolean(OrderConstants.findCarTipKey, false)
    }

    fun saveRouteVersion(version: Int) {
        SpUtils.putInt(OrderConstants.routeVersionKey, version)
    }

    fun getRouteVersion(): Int {
        // With nothing saved for the current order, the result is Int.MAX_VALUE rather than 0.
        return SpUtils.getInt(OrderConstants.routeVersionKey, Int.MAX_VALUE)
    }

    fun removeRouteVersion() {
        SpUtils.remove(OrderConstants.routeVersionKey)
    }
}
