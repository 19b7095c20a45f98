// Stand-in for AMap's IMapFragmentDelegate (AMap 3D map SDK, not served): hands out the map of a
// stand-in TextureMapView.
package com.autonavi.amap.mapcore.interfaces;

public interface IMapFragmentDelegate {
    IAMap getMap();
}
