// Stand-in for AMap's PolygonHoleOptions (AMap 3D map SDK, not served): one hole of a polygon.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonHoleOptions {
    private final List<LatLng> points = new ArrayList<>();

    public PolygonHoleOptions addAll(Iterable<LatLng> list) {
        for (LatLng p : list) points.add(p);
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
