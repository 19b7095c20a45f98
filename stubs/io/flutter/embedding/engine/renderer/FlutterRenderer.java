// Stand-in for the Flutter engine's FlutterRenderer: nothing is rendered; FlutterView reports the
// first frame itself.
package io.flutter.embedding.engine.renderer;

public class FlutterRenderer {
}
