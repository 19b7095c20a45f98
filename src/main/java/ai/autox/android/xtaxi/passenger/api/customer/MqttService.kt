/*
 * Declares a start and stop pair for the MQTT service, which callers obtain through
 * CustomerService.getMqttService.
 */
package ai.autox.android.xtaxi.passenger.api.customer

interface MqttService {
    fun startMqttService()
    fun stopMqttService()
}
