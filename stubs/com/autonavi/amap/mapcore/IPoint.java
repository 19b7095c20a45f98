// Stand-in for AMap's map-core IPoint (AMap 3D map SDK, not served): a point in the stand-in
// renderer's world pixels (Web Mercator at zoom 20, see MapProjection).
package com.autonavi.amap.mapcore;

public class IPoint {
    public int x;
    public int y;

    public IPoint() {
    }

    public IPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
