/*
 * Mirrors UxMqttSubscribeOptions as a UTSJSONObject and keeps the callbacks as UTSCallback values.
 */
package uts.sdk.modules.uxMqtt

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * Topic is lateinit, so reading it before it is assigned throws.
 */
open class UxMqttSubscribeOptionsJSONObject : UTSJSONObject() {
    /**
     * 	订阅主题
     */
    lateinit var topic:String
    /**
     * 订阅的 QoS 等级。
     */
    var qos:Number? = null
    /**
     * 	接口调用成功的回调函数。
     */
    var success:UTSCallback? = null
    /**
     * 	接口调用失败的回调函数。
     */
    var fail:UTSCallback? = null
}
