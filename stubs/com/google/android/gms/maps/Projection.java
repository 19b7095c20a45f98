// Stand-in for Google Maps' Projection (play-services-maps cannot run without the Google Play
// services app): screen pixels <-> coordinates for the map's current camera (Web Mercator, 256 px
// tiles, camera target at the centre of the map's padded area; bearing and tilt are not drawn).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final Point center;

    Projection(CameraPosition camera, Point center) {
        this.camera = camera;
        this.center = center;
    }

    static double scale(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double x(double lon) {
        return (lon + 180) / 360;
    }

    static double y(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh((0.5 - y) * 2 * Math.PI))), x * 360 - 180);
    }

    public LatLng fromScreenLocation(Point p) {
        double s = scale(camera.zoom);
        return latLng(x(camera.target.longitude) + (p.x - center.x) / s,
                y(camera.target.latitude) + (p.y - center.y) / s);
    }

    public Point toScreenLocation(LatLng p) {
        double s = scale(camera.zoom);
        double dx = (x(p.longitude) - x(camera.target.longitude)) * s;
        double dy = (y(p.latitude) - y(camera.target.latitude)) * s;
        return new Point(center.x + (int) Math.round(dx), center.y + (int) Math.round(dy));
    }
}
