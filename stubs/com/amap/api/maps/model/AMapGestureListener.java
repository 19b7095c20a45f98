// Stand-in for AMap's AMapGestureListener (AMap 3D map SDK, not served): touch gestures on the
// stand-in map view.
package com.amap.api.maps.model;

public interface AMapGestureListener {
    void onDoubleTap(float x, float y);

    void onSingleTap(float x, float y);

    void onFling(float vx, float vy);

    void onScroll(float dx, float dy);

    void onLongPress(float x, float y);

    void onDown(float x, float y);

    void onUp(float x, float y);

    void onMapStable();
}
