// Stand-in for AMap's Circle (AMap 3D map SDK, not served): keeps its centre, radius and look.
package com.amap.api.maps.model;

import java.util.List;

public class Circle extends BaseOverlay {
    private final CircleOptions options;
    private LatLng center;

    public Circle(List<Object> owner, CircleOptions options) {
        super(owner, options.getZIndex(), true);
        this.options = options;
        center = options.getCenter();
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return options.getRadius();
    }

    public CircleOptions getOptions() {
        return options;
    }
}
