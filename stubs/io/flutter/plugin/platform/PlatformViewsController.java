// Stand-in for the Flutter engine's PlatformViewsController: no Flutter page embeds Android views
// here, so attaching has nothing to set up.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class PlatformViewsController {
    public void attach(Context context, FlutterRenderer textureRegistry, DartExecutor dartExecutor) {
    }
}
