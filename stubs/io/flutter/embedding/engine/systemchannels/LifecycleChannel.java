// Stand-in for the Flutter engine's LifecycleChannel: each app state is sent to Dart (recorded) on
// channel "flutter/lifecycle".
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

public class LifecycleChannel extends MethodChannel {
    public LifecycleChannel(DartExecutor dartExecutor) {
        super(dartExecutor, "flutter/lifecycle");
    }

    public void appIsResumed() {
        invokeMethod("resumed", null, null);
    }

    public void appIsInactive() {
        invokeMethod("inactive", null, null);
    }

    public void appIsPaused() {
        invokeMethod("paused", null, null);
    }

    public void appIsDetached() {
        invokeMethod("detached", null, null);
    }
}
