package uts.sdk.modules.uxMqtt

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * MQTT 连接配置类
 * 用于配置 MQTT 客户端的连接参数
 */
open class UxMqttOptions(
    /**
     * MQTT 服务器地址
     * 例如：tcp://broker.example.com:1883
     */
    @JsonNotNull
    var brokerUrl: String,
    /**
     * MQTT 客户端标识ID
     * 用于在 MQTT 服务器上唯一标识当前客户端
     * 例如：device_001, user_abc123 等
     */
    @JsonNotNull
    var clientId: String,
    /**
     * MQTT 用户名
     * 如果 MQTT 服务器需要身份验证
     */
    var username: String? = null,
    /**
     * MQTT 密码
     * 如果 MQTT 服务器需要身份验证
     */
    var password: String? = null,
    /**
     * 是否清除会话
     * true: 每次连接都创建新会话，断开时删除会话信息
     * false: 会话在服务端保持
     */
    var cleanSession: Boolean? = null,
    /**
     * 是否自动重连
     * true: 连接断开时自动尝试重新连接
     */
    var automaticReconnect: Boolean? = null,
    /**
     * 连接超时时间（秒）
     * 建立 MQTT 连接的最大等待时间
     */
    var connectionTimeout: Number? = null,
    /**
     * 心跳间隔时间（秒）
     * MQTT 保持连接的心跳保活间隔
     */
    var keepAliveInterval: Number? = null,
    /**
     * 连接状态监听回调函数
     * 当连接状态变化时触发
     * @param connected 是否已连接
     * @param reason 连接状态变化原因
     */
    var statusListener: ((Boolean, String) -> Unit)? = null,
    /**
     * 消息接收监听回调函数
     * 当接收到订阅的消息时触发
     * @param topic 消息主题
     * @param message 消息内容
     */
    var messageListener: ((String, String) -> Unit)? = null
) : UTSObject()
