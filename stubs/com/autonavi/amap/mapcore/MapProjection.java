// Stand-in for AMap's map-core MapProjection (AMap 3D map SDK, not served): the Web Mercator
// arithmetic of the stand-in renderer. x and y run from 0 to 1 over the world (y grows to the
// south); lonlat2Geo gives world pixels at zoom 20 (256 px tiles).
package com.autonavi.amap.mapcore;

public class MapProjection {
    static final double GEO_SIZE = 256.0 * (1 << 20);
    private static final double MAX_LAT = 85.05112878;

    public static void lonlat2Geo(double lon, double lat, IPoint out) {
        out.x = (int) (x(lon) * GEO_SIZE);
        out.y = (int) (y(lat) * GEO_SIZE);
    }

    public static double x(double lon) {
        return (lon + 180) / 360;
    }

    public static double y(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    public static double lon(double x) {
        return x * 360 - 180;
    }

    public static double lat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh((0.5 - y) * 2 * Math.PI)));
    }

    /** The latitude and longitude of a point in world pixels at zoom 20. */
    public static double[] geo2LatLon(int x, int y) {
        return new double[]{lat(y / GEO_SIZE), lon(x / GEO_SIZE)};
    }
}
