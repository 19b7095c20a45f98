// Stand-in for RePlugin (com.qihoo360.replugin), a plug-in host framework that loads plug-in APKs;
// the app ships no plug-ins, so this plain stand-in only receives the application's lifecycle.
package com.qihoo360.replugin;

import android.app.Application;
import android.content.res.Configuration;

public class RePlugin {
    public static class App {
        public static void attachBaseContext(Application app) {
        }

        public static void onCreate() {
        }

        public static void onLowMemory() {
        }

        public static void onTrimMemory(int level) {
        }

        public static void onConfigurationChanged(Configuration config) {
        }
    }
}
