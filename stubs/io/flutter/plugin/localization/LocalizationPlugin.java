// Stand-in for the Flutter engine's LocalizationPlugin: the configuration's locales (as language
// tags) are sent to Dart (recorded) on channel "flutter/localization".
package io.flutter.plugin.localization;

import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

public class LocalizationPlugin {
    private final MethodChannel channel;

    public LocalizationPlugin(DartExecutor dartExecutor) {
        channel = new MethodChannel(dartExecutor, "flutter/localization");
    }

    public void sendLocalesToFlutter(Configuration config) {
        LocaleList locales = config.getLocales();
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < locales.size(); i++) {
            tags.add(locales.get(i).toLanguageTag());
        }
        channel.invokeMethod("setLocale", tags, null);
    }
}
