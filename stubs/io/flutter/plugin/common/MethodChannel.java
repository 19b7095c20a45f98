// Stand-in for the Flutter engine's MethodChannel. Calls from the app to Flutter are recorded on
// the engine's DartExecutor and answered "not implemented" (no Dart runs). The host side,
// callFromFlutter, delivers a call as a Flutter page on an engine would, to the handler set on
// that channel, and returns its answer.
package io.flutter.plugin.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

public class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final DartExecutor messenger;
    private final String name;

    public MethodChannel(DartExecutor messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, new MethodCall(method, arguments));
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::notImplemented);
        }
    }

    /**
     * Host side: delivers a call from the Flutter page running on engine, on the main thread as the
     * engine does. Without a handler on the channel the answer is "not implemented"; a handler that
     * throws is answered with an error, as the engine does.
     */
    public static Answer callFromFlutter(FlutterEngine engine, String channel, String method, Object arguments) {
        Answer answer = new Answer();
        MethodCallHandler handler = engine.getDartExecutor().getMessageHandler(channel);
        if (handler == null) {
            answer.notImplemented();
            return answer;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), answer);
        } catch (RuntimeException e) {
            Log.e("MethodChannel#" + channel, "Failed to handle method call " + method, e);
            answer.error("error", e.getMessage(), Log.getStackTraceString(e));
        }
        return answer;
    }

    /** What a handler answered; until it answers, answered stays false. */
    public static final class Answer implements Result {
        public boolean answered;
        public boolean notImplemented;
        public Object value;
        public String errorCode;
        public String errorMessage;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answered = true;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }

        @Override
        public String toString() {
            if (!answered) return "(no answer yet)";
            if (notImplemented) return "not implemented";
            if (errorCode != null) return "error " + errorCode + ": " + errorMessage;
            return "success " + value;
        }
    }
}
