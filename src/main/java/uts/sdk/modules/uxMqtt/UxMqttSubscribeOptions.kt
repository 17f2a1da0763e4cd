/*
 * Holds one subscribe request: a required topic, an optional QoS and optional callbacks that
 * UxMqttSubscribeListener invokes on completion.
 */
package uts.sdk.modules.uxMqtt

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class UxMqttSubscribeOptions(
    /**
     * 	订阅主题
     */
    @JsonNotNull
    var topic:String,
    /**
     * 订阅的 QoS 等级。
     */
    var qos:Number? = null,
    /**
     * 	接口调用成功的回调函数。
     */
    var success:(()->Unit)? = null,
    /**
     * 	接口调用失败的回调函数。
     */
    var fail:((String)->Unit)? = null
): UTSObject(){}
