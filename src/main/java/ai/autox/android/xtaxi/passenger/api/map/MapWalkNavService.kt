/*
 * Draws a walking navigation line, clears dotted lines and shows the navigation icon.
 */
package ai.autox.android.xtaxi.passenger.api.map

import ai.autox.android.xtaxi.passenger.bean.map.response.WalkNav

interface MapWalkNavService {

    fun drawWalkNavigationLine(walkNav: WalkNav?)

    fun removeAllDottedLines()

    fun showNavIcon()
}
