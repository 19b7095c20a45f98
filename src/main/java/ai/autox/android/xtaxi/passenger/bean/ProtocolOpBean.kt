/*
 * Tracks view and agree state for three protocols and the selected tab, as mutable fields with
 * defaults.
 */
package ai.autox.android.xtaxi.passenger.bean

class ProtocolOpBean(
    // 第一个协议，是否有查看过
    var firstHasView: Boolean = false,
    var firstHasAgree: Boolean = false,
    var secondHasAgree: Boolean = false,
    var thirdHasAgree: Boolean = false,
    // 查看协议，点击了哪一个tab
    var tabIndex: Int = 0
) {
    /**
     * Counts the set agree flags, giving 0 to 3; firstHasView is not counted.
     */
    fun getAgreeCount(): Int {
        var num = 0
        if (firstHasAgree) {
            ++num
        }
        if (secondHasAgree) {
            ++num
        }
        if (thirdHasAgree) {
            ++num
        }
        return num
    }
}
