// Stand-in for Google Maps' Circle (play-services-maps cannot run without the Google Play services
// app): keeps its centre, radius, look, z-index and visibility.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Object> owner;
    private final CircleOptions options;
    private LatLng center;
    private float zIndex;
    private boolean visible = true;

    public Circle(List<Object> owner, CircleOptions options) {
        this.owner = owner;
        this.options = options;
        center = options.getCenter();
        zIndex = options.getZIndex();
        owner.add(this);
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    /**
     * Reads the radius from the options it was built with, whereas Google Maps' Circle also has
     * setRadius to change it afterwards.
     */
    public double getRadius() {
        return options.getRadius();
    }

    public CircleOptions getOptions() {
        return options;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
