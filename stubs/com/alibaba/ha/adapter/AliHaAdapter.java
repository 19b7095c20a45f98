// Stand-in for the Alibaba HA (application monitoring) SDK's entry point. The SDK uploads logs and
// custom info to its maker's service, which is not rebuilt here: this plain stand-in keeps the
// plugins, the configuration and the custom info, and the log calls (TLogService) go to the
// Android log.
package com.alibaba.ha.adapter;

import android.util.Log;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AliHaAdapter {
    private static final AliHaAdapter INSTANCE = new AliHaAdapter();

    private final Set<Plugin> plugins = EnumSet.noneOf(Plugin.class);
    private final Map<String, String> customInfo = new HashMap<>();
    private AliHaConfig config;

    public static AliHaAdapter getInstance() {
        return INSTANCE;
    }

    public synchronized void addPlugin(Plugin plugin) {
        plugins.add(plugin);
    }

    public void openDebug(boolean debug) {
    }

    public synchronized void start(AliHaConfig config) {
        this.config = config;
        Log.i("AliHaAdapter", "start appVersion:" + config.appVersion + " channel:" + config.channel + " plugins:" + plugins);
    }

    public synchronized void addCustomInfo(String key, String value) {
        customInfo.put(key, value);
    }
}
