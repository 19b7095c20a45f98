// Stand-in for the Flutter engine's FlutterUiDisplayListener: told by FlutterView when its first
// frame shows and when it no longer shows.
package io.flutter.embedding.engine.renderer;

public interface FlutterUiDisplayListener {
    void onFlutterUiDisplayed();

    void onFlutterUiNoLongerDisplayed();
}
