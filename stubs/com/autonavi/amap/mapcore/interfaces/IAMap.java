// Stand-in for AMap's IAMap (AMap 3D map SDK, not served): the inner map interface, only the
// status limits the app sets.
package com.autonavi.amap.mapcore.interfaces;

import com.amap.api.maps.model.LatLngBounds;

public interface IAMap {
    void setMapStatusLimits(LatLngBounds bounds);
}
