// Stand-in for the Alibaba HA SDK's remote log (TLog): calls at or above the set level go to
// android.util.Log, tagged with the module (when given) and the tag.
package com.alibaba.ha.adapter.service.tlog;

import android.util.Log;

public class TLogService {
    private static volatile TLogLevel level = TLogLevel.DEBUG;

    public static void updateLogLevel(TLogLevel logLevel) {
        level = logLevel;
    }

    public static void logd(String module, String tag, String msg) {
        log(TLogLevel.DEBUG, Log.DEBUG, module, tag, msg);
    }

    public static void logi(String module, String tag, String msg) {
        log(TLogLevel.INFO, Log.INFO, module, tag, msg);
    }

    public static void logw(String module, String tag, String msg) {
        log(TLogLevel.WARN, Log.WARN, module, tag, msg);
    }

    public static void loge(String module, String tag, String msg) {
        log(TLogLevel.ERROR, Log.ERROR, module, tag, msg);
    }

    private static void log(TLogLevel at, int priority, String module, String tag, String msg) {
        if (at.compareTo(level) < 0) return;
        Log.println(priority, module == null || module.isEmpty() ? tag : module + "." + tag, String.valueOf(msg));
    }
}
