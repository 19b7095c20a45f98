/*
 * Subclasses the AMap TextureMapView, passing each of its four constructor forms straight to the
 * parent; the getMapFragmentDelegate override adds no logic and returns whatever the parent
 * returns.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import android.content.Context
import android.util.AttributeSet

import com.amap.api.maps.AMapOptions
import com.amap.api.maps.TextureMapView
import com.autonavi.amap.mapcore.interfaces.IMapFragmentDelegate

class TextureMapView2 : TextureMapView {

    constructor(ctx: Context?) : super(ctx)

    constructor(ctx: Context?, attrs: AttributeSet?) : super(ctx, attrs)

    constructor(ctx: Context?, attrs: AttributeSet?, style: Int) : super(ctx, attrs, style)

    constructor(ctx: Context?, options: AMapOptions?) : super(ctx, options)

    override fun getMapFragmentDelegate(): IMapFragmentDelegate {
        return super.getMapFragmentDelegate()
    }
}
