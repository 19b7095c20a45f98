// Stand-in for the Flutter engine's FlutterLoader: there is no Dart VM to load, so initialization
// completes at once and the callback is posted to the given handler.
package io.flutter.embedding.engine.loader;

import android.content.Context;
import android.os.Handler;

public class FlutterLoader {
    public static class Settings {
    }

    public void startInitialization(Context applicationContext, Settings settings) {
    }

    public void ensureInitializationCompleteAsync(
            Context applicationContext, String[] args, Handler callbackHandler, Runnable callback) {
        callbackHandler.post(callback);
    }

    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
