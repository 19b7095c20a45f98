// Stand-in for Google Maps' Polyline (play-services-maps cannot run without the Google Play services
// app): keeps its points, look, z-index and visibility.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Object> owner;
    private final PolylineOptions options;
    private List<LatLng> points;
    private float zIndex;
    private boolean visible = true;

    public Polyline(List<Object> owner, PolylineOptions options) {
        this.owner = owner;
        this.options = options;
        points = new ArrayList<>(options.getPoints());
        zIndex = options.getZIndex();
        owner.add(this);
    }

    public void remove() {
        owner.remove(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    /**
     * Width and color come only from these options, whereas Google Maps' Polyline also has
     * setWidth and setColor.
     */
    public PolylineOptions getOptions() {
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
