// Stand-in for AMap's Projection (AMap 3D map SDK, not served): screen pixels <-> coordinates for
// the map's current camera (Web Mercator, 256 px tiles, camera target at the map's centre point;
// bearing and tilt are not drawn).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.MapProjection;

public class Projection {
    private final CameraPosition camera;
    private final Point center;

    Projection(CameraPosition camera, Point center) {
        this.camera = camera;
        this.center = center;
    }

    static double scale(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    public LatLng fromScreenLocation(Point p) {
        double s = scale(camera.zoom);
        double x = MapProjection.x(camera.target.longitude) + (p.x - center.x) / s;
        double y = MapProjection.y(camera.target.latitude) + (p.y - center.y) / s;
        return new LatLng(MapProjection.lat(y), MapProjection.lon(x));
    }

    public Point toScreenLocation(LatLng p) {
        double s = scale(camera.zoom);
        double x = (MapProjection.x(p.longitude) - MapProjection.x(camera.target.longitude)) * s;
        double y = (MapProjection.y(p.latitude) - MapProjection.y(camera.target.latitude)) * s;
        return new Point(center.x + (int) Math.round(x), center.y + (int) Math.round(y));
    }
}
