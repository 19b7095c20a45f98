// Stand-in for AMap's Marker (AMap 3D map SDK, not served): keeps what the app sets (position or
// fixed screen pixel, icon, anchor, title, z-index, visibility, tag object, info window).
package com.amap.api.maps.model;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.AMap;

import java.util.List;

public class Marker extends BasePointOverlay {
    private final AMap map;
    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private final String title;
    private boolean clickable = true;
    private Object object;
    private Point pixelPosition;
    private View infoWindow;
    private boolean animationStarted;

    public Marker(AMap map, List<Object> owner, MarkerOptions options) {
        super(owner, options.getPosition(), options.getRotateAngle(), options.getZIndex(), true);
        this.map = map;
        this.icon = options.getIcon();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.title = options.getTitle();
    }

    /** A marker fixed to a screen pixel reports the position under that pixel. */
    @Override
    public LatLng getPosition() {
        return pixelPosition != null ? map.getProjection().fromScreenLocation(pixelPosition) : super.getPosition();
    }

    @Override
    public void setPosition(LatLng position) {
        pixelPosition = null;
        super.setPosition(position);
    }

    public void setPositionByPixels(int x, int y) {
        pixelPosition = new Point(x, y);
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

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /** Asks the map's info window adapter for the view, as the renderer would, and keeps it. */
    public void showInfoWindow() {
        AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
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

    public void startAnimation() {
        animationStarted = getAnimation() != null;
    }

    public boolean isAnimationStarted() {
        return animationStarted;
    }

    @Override
    public void remove() {
        infoWindow = null;
        super.remove();
    }
}
