// Stand-in for the Agora RTC SDK's engine (io.agora.rtc), a voice device and media server that is
// not rebuilt here. One engine at a time joins and leaves a channel and keeps its audio switches;
// its callbacks reach the handler on the main thread. The remote side of a call is the host's
// part: remoteUserJoined / remoteUserOffline play a remote user entering or leaving the channel.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class RtcEngine {
    /** Agora's error codes for a call made in the wrong state or with a bad argument. */
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_REFUSED = -5;

    private static RtcEngine current;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler handler;
    private boolean speakerphone;
    private String channel;
    private long joinedAt;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (current == null) {
            current = new RtcEngine(handler);
        }
        return current;
    }

    public static synchronized void destroy() {
        if (current != null) {
            current.leaveChannel();
            current = null;
        }
    }

    public int disableVideo() {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public synchronized int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        speakerphone = defaultToSpeaker;
        return 0;
    }

    public synchronized int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public synchronized boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (channelName == null || channelName.isEmpty()) return ERR_INVALID_ARGUMENT;
        if (channel != null) return ERR_REFUSED;
        channel = channelName;
        joinedAt = SystemClock.elapsedRealtime();
        int localUid = uid != 0 ? uid : 1 + (int) (Math.random() * (Integer.MAX_VALUE - 1));
        main.post(() -> handler.onJoinChannelSuccess(channelName, localUid, 0));
        return 0;
    }

    public synchronized int leaveChannel() {
        channel = null;
        return 0;
    }

    /** Host side: a remote user joins the channel the current engine is in. */
    public static synchronized boolean remoteUserJoined(int uid) {
        RtcEngine engine = current;
        if (engine == null || engine.channel == null) return false;
        int elapsed = (int) (SystemClock.elapsedRealtime() - engine.joinedAt);
        engine.main.post(() -> engine.handler.onUserJoined(uid, elapsed));
        return true;
    }

    /** Host side: a remote user leaves the channel (reason 0: quit). */
    public static synchronized boolean remoteUserOffline(int uid, int reason) {
        RtcEngine engine = current;
        if (engine == null || engine.channel == null) return false;
        engine.main.post(() -> engine.handler.onUserOffline(uid, reason));
        return true;
    }
}
