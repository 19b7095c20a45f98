// Stand-in for AMap's LocationSource (AMap 3D map SDK, not served): what feeds the map's own
// location; the stand-in map activates it when my-location is enabled.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
