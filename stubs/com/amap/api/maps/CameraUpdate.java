// Stand-in for AMap's CameraUpdate (AMap 3D map SDK, not served): a requested camera, either a
// position or bounds to fit inside padding.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final Request request;

    CameraUpdate(Request request) {
        this.request = request;
    }

    public Request getCameraUpdateFactoryDelegate() {
        return request;
    }

    public static final class Request {
        /** Target and zoom asked for (tilt and bearing stay as they are); null for bounds. */
        public CameraPosition cameraPosition;
        public LatLngBounds bounds;
        public int paddingLeft, paddingRight, paddingTop, paddingBottom;
    }
}
