// Stand-in for the Flutter engine's FlutterView. No Dart UI is drawn: once attached to an engine it
// shows the engine's entrypoint name as a plain label, and reports its first frame to its
// FlutterUiDisplayListeners on the main looper.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

public class FlutterView extends FrameLayout {
    private final List<FlutterUiDisplayListener> listeners = new ArrayList<>();
    private final TextView label;
    private FlutterEngine engine;
    private boolean displayed;

    public FlutterView(Context context, FlutterTextureView flutterTextureView) {
        super(context);
        addView(flutterTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        label = new TextView(context);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        engine = flutterEngine;
        label.setText("Flutter: " + flutterEngine.getDartExecutor().getEntrypoint().dartEntrypointFunctionName);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (engine == flutterEngine && !displayed) {
                displayed = true;
                for (FlutterUiDisplayListener listener : new ArrayList<>(listeners)) {
                    listener.onFlutterUiDisplayed();
                }
            }
        });
    }

    public void detachFromFlutterEngine() {
        engine = null;
        label.setText("");
        if (displayed) {
            displayed = false;
            for (FlutterUiDisplayListener listener : new ArrayList<>(listeners)) {
                listener.onFlutterUiNoLongerDisplayed();
            }
        }
    }

    public void addOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        listeners.add(listener);
    }

    public void removeOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        listeners.remove(listener);
    }
}
