// Stand-in for Bugly's crash report SDK (com.tencent.bugly:crashreport). The real SDK runs under
// Robolectric only in part (its native library does not load) and uploads every report to its
// maker's server, which can't be reached from here: this plain stand-in keeps the app id, user id
// and user data, and writes each reported exception to the Android log instead of uploading it.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String appId;
    private static String userId;
    private static final Map<String, String> userData = new TreeMap<>();

    public static class UserStrategy {
        private String deviceID;

        public UserStrategy(Context context) {
        }

        public String getDeviceID() {
            return deviceID;
        }

        public void setDeviceID(String deviceID) {
            this.deviceID = deviceID;
        }
    }

    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        CrashReport.appId = appId;
        Log.i(TAG, "init appId:" + appId + " debug:" + isDebug + " deviceID:" + strategy.getDeviceID());
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        Log.i(TAG, "development device:" + isDevelopmentDevice);
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized void postCatchedException(Throwable thr) {
        Log.e(TAG, header(), thr);
    }

    public static synchronized void postException(int category, String name, String msg, String stack, Map<String, String> extraInfo) {
        Log.e(TAG, header() + " category:" + category + " " + name + ": " + msg + "\n" + stack
                + (extraInfo == null ? "" : "\n" + extraInfo));
    }

    private static String header() {
        return "report appId:" + appId + " userId:" + userId + " userData:" + userData;
    }
}
