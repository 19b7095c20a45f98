// Stand-in for the Android MQTT service client (info.mqtt.android.service): it hands the work on
// to paho's MqttAsyncClient (org.eclipse.paho.client.mqttv3) and, as the Android client does,
// calls the callback and the action listeners back on the main thread.
package info.mqtt.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttAndroidClient {
    private static final String TAG = "MqttAndroidClient";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final MqttAsyncClient client;
    /** Cleared by unregisterResources: nothing is called back after it. */
    private volatile boolean registered = true;

    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        try {
            client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setCallback(MqttCallback callback) {
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                if (callback instanceof MqttCallbackExtended) {
                    onMain(() -> ((MqttCallbackExtended) callback).connectComplete(reconnect, serverURI));
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
                onMain(() -> callback.connectionLost(cause));
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                onMain(() -> {
                    try {
                        callback.messageArrived(topic, message);
                    } catch (Exception e) {
                        Log.e(TAG, "messageArrived on " + topic, e);
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                onMain(() -> callback.deliveryComplete(token));
            }
        });
    }

    /** A connect that can't start (already connecting, client closed, ...) reaches onFailure. */
    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback) {
        IMqttActionListener onMainListener = new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                onMain(() -> callback.onSuccess(asyncActionToken));
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                onMain(() -> callback.onFailure(asyncActionToken, exception));
            }
        };
        try {
            return client.connect(options, userContext, onMainListener);
        } catch (MqttException e) {
            // On a connect that can't start, the listener gets a null token and null is returned,
            // whereas the Android client returns its own token and reports the failure with it.
            onMainListener.onFailure(null, e);
            return null;
        }
    }

    /** As on Android, a subscribe that can't go out (the connection just lost) is reported, not thrown. */
    public IMqttToken subscribe(String[] topic, int[] qos) {
        try {
            return client.subscribe(topic, qos);
        } catch (MqttException e) {
            Log.w(TAG, "subscribe", e);
            // Gives null here, whereas the Android client returns a token and reports the failure
            // through it.
            return null;
        }
    }

    public void unregisterResources() {
        registered = false;
    }

    /** Disconnects if still connected, then releases the client. */
    public void close() {
        try {
            if (client.isConnected()) {
                client.disconnectForcibly(0, 1000);
            }
            client.close();
        } catch (MqttException e) {
            Log.w(TAG, "close", e);
        }
    }

    private void onMain(Runnable r) {
        main.post(() -> {
            if (registered) r.run();
        });
    }
}
