// Stand-in for Google Maps' BitmapDescriptor (play-services-maps cannot run without the Google Play
// services app): keeps the bitmap a marker is given; the stand-in renderer draws nothing.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
