// Stand-in for AMap's TextureMapView (AMap 3D map SDK, not served): a plain FrameLayout that holds
// one stand-in AMap, reports it loaded on the main loop after onCreate, and hands its touches to
// the map. drag() is the host's hook (start command, tests): a finger's press, move and release.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.autonavi.amap.mapcore.interfaces.IMapFragmentDelegate;

public class TextureMapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final IMapFragmentDelegate delegate = () -> map;

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextureMapView(Context context, AMapOptions options) {
        super(context);
    }

    public AMap getMap() {
        return map;
    }

    public IMapFragmentDelegate getMapFragmentDelegate() {
        return delegate;
    }

    public void onCreate(Bundle savedState) {
        map.load();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return map.onTouch(event);
    }

    /** Host side: drags the map by (dx, dy) pixels from its centre, as a finger would. */
    public void drag(float dx, float dy) {
        android.graphics.Point c = map.getProjection().toScreenLocation(map.getCameraPosition().target);
        float x = c.x, y = c.y;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i, actions[i], x + (i > 0 ? dx : 0), y + (i > 0 ? dy : 0), 0);
            dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
