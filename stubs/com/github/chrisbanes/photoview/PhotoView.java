// Stand-in for PhotoView (com.github.chrisbanes.photoview), an ImageView that pinch-zooms its
// image: here a plain ImageView that keeps the zoomable switch.
package com.github.chrisbanes.photoview;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private boolean zoomable = true;

    public PhotoView(Context context) {
        super(context);
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }
}
