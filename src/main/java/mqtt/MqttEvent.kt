package mqtt

import app.model.SearchResult
import org.eclipse.paho.client.mqttv3.MqttMessage

/**
 * EventBus payload of the MQTT session. It carries one of:
 * - a code: 1000 already connected, 1001 user group updated (profile fetched again),
 *   1002 connection state changed, 1003 devices added (lists need a refresh);
 * - a device whose status changed;
 * - a telemetry message and its topic.
 */
class MqttEvent private constructor(
    val code: Int,
    val searchResult: SearchResult?,
    val topic: String?,
    val message: MqttMessage?
) {
    constructor(code: Int) : this(code, null, null, null)

    constructor(searchResult: SearchResult?) : this(0, searchResult, null, null)

    constructor(topic: String, message: MqttMessage) : this(0, null, topic, message)

    /** A connect finished or was already done, so screens may subscribe their devices. */
    fun isConnected(): Boolean = code == CONNECTED ||
        (code == CONNECTION_CHANGED && MQTTManager.getInstance()?.isConnected() == true)

    fun isUserGroupUpdated(): Boolean = code == USER_GROUP_UPDATED

    fun isDevicesAdded(): Boolean = code == DEVICES_ADDED

    companion object {
        const val CONNECTED = 1000
        const val USER_GROUP_UPDATED = 1001
        const val CONNECTION_CHANGED = 1002
        const val DEVICES_ADDED = 1003
    }
}
