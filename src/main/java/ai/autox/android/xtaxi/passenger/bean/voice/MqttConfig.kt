package ai.autox.android.xtaxi.passenger.bean.voice

/**
 * The rider's credentials for the MQTT broker.
 */
data class MqttConfig(
    val username: String,
    val password: String
)
