// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps cannot run without the Google
// Play services app).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
