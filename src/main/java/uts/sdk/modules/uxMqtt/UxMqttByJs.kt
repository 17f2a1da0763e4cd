/*
 * Adapts UxMqtt for JS callers. Each ByJs method takes a UTSJSONObject-based options object, wraps
 * its UTSCallback fields in Kotlin lambdas and hands them to the base method. The constructor
 * copies every connection field into UxMqttOptions. The lambdas use safe calls, so an absent JS
 * callback is skipped.
 */
package uts.sdk.modules.uxMqtt

import io.dcloud.uts.UTSArray
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttMessage

open class UxMqttByJs(opts: UxMqttOptionsJSONObject) : UxMqtt(UxMqttOptions(opts.brokerUrl,
opts.clientId,
opts.username,
opts.password,
opts.cleanSession,
opts.automaticReconnect,
opts.connectionTimeout,
opts.keepAliveInterval,
{ status, errMsg -> opts.statusListener?.invoke(status, errMsg) },
{ topic, msg-> opts.messageListener?.invoke(topic, msg) })
) {
	// Calls the base callbacks directly, firing the same status and message events Paho would.
	fun connectionLostByJs(err: Throwable?) {
		connectionLost(err)
	}
	fun messageArrivedByJs(topic: String, message: MqttMessage) {
		messageArrived(topic,message)
	}
	fun deliveryCompleteByJs(token: IMqttDeliveryToken) {
		deliveryComplete(token)
	}
	// connect assigns both listeners, so these new lambdas replace any set by an earlier connect.
	fun connectByJs(opts: UxMqttConnectOptionsJSONObject) {
		super.connect(UxMqttConnectOptions({ status, errMsg -> opts.statusListener?.invoke(status, errMsg) },
			{ topic, msg-> opts.messageListener?.invoke(topic, msg) }))
	}
	fun disconnectByJs(){
		super.disconnect()
	}
	fun subscribeByJs(opts:UxMqttSubscribeOptionsJSONObject){
		super.subscribe(UxMqttSubscribeOptions(
					opts.topic,
					opts.qos,
					{ opts.success?.invoke() },
					{ err -> opts.fail?.invoke(err)}
				)
			        )
    }
	fun unsubscribeByJs(topics: UTSArray<String>){
		super.unsubscribe(topics)
	}
	fun publishByJs(opts:UxMqttPublishOptionsJSONObject){
		super.publish(
			UxMqttPublishOptions(
				opts.topic,
				opts.id,
				opts.msg,
				opts.payload,
				opts.qos,
				opts.retained,
				{ opts.success?.invoke() },
				{ err -> opts.fail?.invoke(err)}
			)
		)
	}
}
