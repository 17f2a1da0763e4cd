/*
 * Carries the same publish fields as UxMqttPublishOptions in UTSJSONObject form, with the
 * callbacks held as UTSCallback values.
 */
package uts.sdk.modules.uxMqtt

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * Reading topic or msg before it is assigned throws, because both are lateinit.
 */
open class UxMqttPublishOptionsJSONObject : UTSJSONObject() {
    /**
     * 	发布消息的主题
     */
    lateinit var topic:String
    
    var id : Number? = null
    /**
     * 	发布的文本消息。
     */
    lateinit var msg : String
    /**
     * 	发布的二进制消息。
     */
    var payload : String? = null
    /**
     * 	QoS 等级。
     */
    var qos:Number? = null
    /**
     * 	设置服务端将保存此消息，当客户端订阅的 topic 时，服务端将发送最后发送的保存消息。
     */
    var retained:Boolean? = null
    /**
     * 	接口调用成功的回调函数。
     */
    var success:UTSCallback? = null
    /**
     * 	接口调用失败的回调函数。
     */
    var fail:UTSCallback? = null
}
