/*
 * Receives the result of the asynchronous connect started by UxMqtt.connect. Success marks the
 * client online and reports true with an empty message. Failure marks it offline, reports false
 * with the error text and logs the error.
 */
package uts.sdk.modules.uxMqtt

import io.dcloud.uts.console
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

open class UxMqttListener(var mqtt: UxMqtt) : IMqttActionListener {//连接成功回调
	override fun onSuccess(asyncActionToken: IMqttToken) {
		mqtt.status = "online"
		mqtt.statusListener?.invoke(true,"")
	}
	
	override fun onFailure(asyncActionToken: IMqttToken, err: Throwable) {
		mqtt.status = "offline"
		mqtt.statusListener?.invoke(false,err.toString())
		console.error(err)
	}

}
