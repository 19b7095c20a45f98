// Stand-in for AMap's CameraUpdateFactory (AMap 3D map SDK, not served).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        CameraUpdate.Request r = new CameraUpdate.Request();
        r.cameraPosition = new CameraPosition(target, zoom, 0, 0);
        return new CameraUpdate(r);
    }

    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        CameraUpdate.Request r = new CameraUpdate.Request();
        r.bounds = bounds;
        r.paddingLeft = left;
        r.paddingRight = right;
        r.paddingTop = top;
        r.paddingBottom = bottom;
        return new CameraUpdate(r);
    }
}
