// Stand-in for the Flutter engine's NavigationChannel: route pushes and pops are sent to Dart
// (recorded) on channel "flutter/navigation".
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

public class NavigationChannel extends MethodChannel {
    public NavigationChannel(DartExecutor dartExecutor) {
        super(dartExecutor, "flutter/navigation");
    }

    public void pushRoute(String route) {
        invokeMethod("pushRoute", route, null);
    }

    public void popRoute() {
        invokeMethod("popRoute", null, null);
    }
}
