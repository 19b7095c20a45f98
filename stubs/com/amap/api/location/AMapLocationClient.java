// Stand-in for AMap's AMapLocationClient (AMap location SDK, not served), with the stand-in location
// device behind it. The device's position comes from the system property "standin.location"
// ("lat,lng"), else DEFAULT_LATITUDE/DEFAULT_LONGITUDE; setFix() is the host's hook (start
// command, tests) to move it. A started client gets the current fix on the next main-loop turn,
// and a continuous one each new fix after that, until stopLocation; a once client stops after one.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    public static final String FIX_PROPERTY = "standin.location";
    public static final double DEFAULT_LATITUDE = 22.7560;
    public static final double DEFAULT_LONGITUDE = 114.4120;

    private static double[] fix;
    private static final List<AMapLocationClient> running = new ArrayList<>();

    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (!running.contains(this)) running.add(this);
        new Handler(Looper.getMainLooper()).post(this::deliver);
    }

    public void stopLocation() {
        running.remove(this);
    }

    private void deliver() {
        if (!running.contains(this)) return;
        if (option.isOnceLocation()) running.remove(this);
        if (listener != null) listener.onLocationChanged(getFix());
    }

    /** The device's current position. */
    public static AMapLocation getFix() {
        double[] p = fix;
        if (p == null) {
            String s = System.getProperty(FIX_PROPERTY, "");
            String[] parts = s.split(",");
            p = parts.length == 2
                    ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())}
                    : new double[]{DEFAULT_LATITUDE, DEFAULT_LONGITUDE};
        }
        return new AMapLocation(p[0], p[1]);
    }

    /** Host side: moves the device; every running client hears of it on the next main-loop turn. */
    public static void setFix(double latitude, double longitude) {
        fix = new double[]{latitude, longitude};
        for (AMapLocationClient c : new ArrayList<>(running)) new Handler(Looper.getMainLooper()).post(c::deliver);
    }
}
