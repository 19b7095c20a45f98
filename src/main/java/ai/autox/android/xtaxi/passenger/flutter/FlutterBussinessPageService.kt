/*
 * Page actions a host offers: checking whether search is on top, and opening settings or search.
 */
package ai.autox.android.xtaxi.passenger.flutter

interface FlutterBussinessPageService {

    fun isSearchOfTop(): Boolean

    fun showSettingPage()

    fun showSearchPage(actionType: Int, pointType: Int, originType: Int = 0, startCityCode: String? = null, endCityCode: String? = null)

}
