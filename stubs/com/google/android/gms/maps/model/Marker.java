// Stand-in for Google Maps' Marker (play-services-maps cannot run without the Google Play services
// app): keeps what the app sets (position, icon, anchor, title, rotation, z-index, visibility, tag,
// info window).
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Marker {
    private final GoogleMap map;
    private final List<Object> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    /**
     * These three are fixed once built, whereas Google Maps' Marker also has setAnchor and
     * setTitle.
     */
    private final float anchorU;
    private final float anchorV;
    private final String title;
    private float rotation;
    private float zIndex;
    private boolean visible = true;
    private Object tag;
    private View infoWindow;

    public Marker(GoogleMap map, List<Object> owner, MarkerOptions options) {
        this.map = map;
        this.owner = owner;
        position = options.getPosition();
        icon = options.getIcon();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        title = options.getTitle();
        rotation = options.getRotation();
        zIndex = options.getZIndex();
        owner.add(this);
    }

    public void remove() {
        infoWindow = null;
        owner.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public String getTitle() {
        return title;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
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

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Asks the map's info window adapter for the view, as the renderer would, and keeps it. */
    public void showInfoWindow() {
        // With no adapter, or when both adapter calls give null, no window is kept and
        // isInfoWindowShown stays false, whereas Google Maps then shows its default window for a
        // titled marker.
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        infoWindow = adapter != null ? adapter.getInfoWindow(this) : null;
        if (infoWindow == null && adapter != null) infoWindow = adapter.getInfoContents(this);
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public boolean isInfoWindowShown() {
        return infoWindow != null;
    }

    public View getInfoWindow() {
        return infoWindow;
    }
}
