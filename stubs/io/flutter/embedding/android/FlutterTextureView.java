// Stand-in for the Flutter engine's FlutterTextureView: the surface a FlutterView would render
// into; nothing draws on it here.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.TextureView;

public class FlutterTextureView extends TextureView {
    public FlutterTextureView(Context context) {
        super(context);
    }
}
