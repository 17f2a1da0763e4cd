// Stand-in for info.mqtt.android.service.MqttAndroidClient (not served here): the same calls, handed
// on to Paho's MqttAsyncClient, which keeps its in-flight messages in memory.
package info.mqtt.android.service

import android.content.Context
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

class MqttAndroidClient(val context: Context, serverURI: String, clientId: String) :
    MqttAsyncClient(serverURI, clientId, MemoryPersistence())
