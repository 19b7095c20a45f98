// Stand-in for AMap's Polygon (AMap 3D map SDK, not served): keeps its outline, holes and look, and
// tests points against them (even-odd rule on latitude/longitude).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The fill colour is fixed at creation with no setter here, unlike AMap's Polygon, which has
 * setFillColor; contains tests the outline and then each hole by the even-odd rule on raw degrees.
 */
public class Polygon extends BaseOverlay {
    private List<LatLng> points;
    private List<PolygonHoleOptions> holeOptions;
    private final int fillColor;
    private int strokeColor;
    private float strokeWidth;

    public Polygon(List<Object> owner, PolygonOptions options) {
        super(owner, 0, true);
        points = new ArrayList<>(options.getPoints());
        fillColor = options.getFillColor();
        strokeColor = options.getStrokeColor();
        strokeWidth = options.getStrokeWidth();
    }

    public boolean contains(LatLng p) {
        if (!inside(points, p)) return false;
        if (holeOptions != null) {
            for (PolygonHoleOptions hole : holeOptions) if (inside(hole.getPoints(), p)) return false;
        }
        return true;
    }

    private static boolean inside(List<LatLng> ring, LatLng p) {
        boolean in = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            LatLng a = ring.get(i), b = ring.get(j);
            if ((a.latitude > p.latitude) != (b.latitude > p.latitude)
                    && p.longitude < (b.longitude - a.longitude) * (p.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                in = !in;
            }
        }
        return in;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public List<PolygonHoleOptions> getHoleOptions() {
        return holeOptions;
    }

    public void setHoleOptions(List<PolygonHoleOptions> holes) {
        holeOptions = holes;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }
}
