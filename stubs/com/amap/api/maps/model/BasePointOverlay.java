// Stand-in for AMap's BasePointOverlay (AMap 3D map SDK, not served): an overlay at one point.
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;

import java.util.List;

public abstract class BasePointOverlay extends BaseOverlay {
    private LatLng position;
    private float rotateAngle;
    private Animation animation;

    protected BasePointOverlay(List<Object> owner, LatLng position, float rotateAngle, float zIndex,
                               boolean visible) {
        super(owner, zIndex, visible);
        this.position = position;
        this.rotateAngle = rotateAngle;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** Places the overlay at a point in world pixels (zoom 20, see MapProjection). */
    public void setGeoPoint(IPoint point) {
        double[] latLon = MapProjection.geo2LatLon(point.x, point.y);
        setPosition(new LatLng(latLon[0], latLon[1]));
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public Animation getAnimation() {
        return animation;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }
}
