// Stand-in for AMap's Polyline (AMap 3D map SDK, not served): keeps its points, look and texture
// indexes.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends BaseOverlay {
    private final PolylineOptions options;
    private List<LatLng> points;

    public Polyline(List<Object> owner, PolylineOptions options) {
        super(owner, options.getZIndex(), true);
        this.options = options;
        this.points = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points == null ? new ArrayList<>() : new ArrayList<>(points);
    }

    public void setCustomTextureIndex(List<Integer> index) {
        options.setCustomTextureIndex(index);
    }

    public PolylineOptions getOptions() {
        return options;
    }
}
