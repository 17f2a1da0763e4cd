/*
 * Wraps an Android Paho MQTT client so callers can connect, subscribe, unsubscribe and publish
 * through option objects and plain Kotlin callbacks. connect stores the status and message
 * listeners, builds the connection settings from the constructor's opts, registers this object as
 * the client's callback and passes a UxMqttListener that reports the connect result. Paho then
 * calls connectionLost and messageArrived here, which update status and forward to those
 * listeners. Both listeners stay null until connect runs, so earlier events reach no one.
 */
package uts.sdk.modules.uxMqtt

import info.mqtt.android.service.MqttAndroidClient
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.console
import io.dcloud.uts.toString_number_nullable
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage

open class UxMqtt(var opts: UxMqttOptions) : MqttCallback {
	/**
	 * The client is built at construction; a null app context throws here.
	 */
	var client: MqttAndroidClient = MqttAndroidClient(UTSAndroid.appContext!!,opts.brokerUrl,opts.clientId)
	
	/**
	 * Holds "offline" or "online"; written here and by UxMqttListener.
	 */
	var status = "offline"
	var statusListener:((status:Boolean,errMsg:String)->Unit)?=null
	var messageListener:((topic:String,msg:String)->Unit)?=null
	override fun connectionLost(err: Throwable?) {
		//接口意外中断
		status = "offline"
		statusListener?.invoke(false,err.toString_number_nullable())
	}
	
	override fun messageArrived(topic: String, message: MqttMessage) {
		messageListener?.invoke(topic,String(message.payload))
	}
	
	override fun deliveryComplete(token: IMqttDeliveryToken) {

	}
	fun connect(opts: UxMqttConnectOptions) {
		statusListener=opts.statusListener
		messageListener=opts.messageListener
		var options = MqttConnectOptions()
		// Unset cleanSession and automaticReconnect both default to true.
		options.isCleanSession = this.opts.cleanSession ?: true
		options.isAutomaticReconnect = this.opts.automaticReconnect ?: true
		if (this.opts.connectionTimeout != null) {
			options.connectionTimeout = this.opts.connectionTimeout!!.toInt()
		}
		if (this.opts.keepAliveInterval != null) {
			options.keepAliveInterval = this.opts.keepAliveInterval!!.toInt()
		}
		// An empty username or password is treated like an unset one and not sent.
		if(!this.opts.username.isNullOrEmpty()){
			options.userName = this.opts.username!!
		}
		if(!this.opts.password.isNullOrEmpty()){
			options.password = this.opts.password!!.toCharArray()
		}
		
		try {
			// The callback is registered before connecting so lost-connection and message events
			// reach this object.
			client.setCallback(this)
			client.connect(options,null, UxMqttListener(this))
		} catch(err:Throwable){
			console.error(err)
			statusListener?.invoke(false,err.toString())
		}
	}
	fun disconnect(){
		client.disconnect()
	}
	
	fun subscribe(opts:UxMqttSubscribeOptions){
		try{
			// An omitted qos means 2, exactly-once delivery.
			var qos = opts.qos?.toInt() ?: 2
			client.subscribe(opts.topic,qos,UTSAndroid.appContext!!, UxMqttSubscribeListener(opts))
		}catch (err:Throwable){
			console.log(err)
			opts.fail?.invoke(err.toString())
		}
	}
	fun unsubscribe(topics:UTSArray<String>){
		this.client.unsubscribe(topics.toTypedArray())
	}
	
	fun publish(opts:UxMqttPublishOptions){
		try{
			// The msg bytes are the default body; a non-null payload replaces them, so msg "a"
			// with payload "b" sends "b".
			var data:MqttMessage = MqttMessage(opts.msg.toByteArray())
			if(opts.id!=null){
				data.setId(opts.id!!.toInt())
			}
			data.setQos(opts.qos?.toInt() ?: 2)
			data.setRetained(opts.retained?:false)
			if(opts.payload!=null){
				data.setPayload(opts.payload!!.toByteArray())
			}
			client.publish(opts.topic,data,null, UxMqttPublishListener(opts))
		}catch(err:Throwable){
			console.log(err)
			opts.fail?.invoke(err.toString())
		}
	}
}
