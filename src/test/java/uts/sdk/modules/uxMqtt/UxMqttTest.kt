/*
 * Tests the uxMqtt client against a real mosquitto broker process on a loopback port. Each test
 * creates a host activity, starts the broker, and waits until its port accepts connections; stop
 * destroys the process afterwards. Callbacks from record put "name args" lines on a blocking queue
 * that next polls. Tests then check status, subscribe, publish and message events in arrival
 * order, comparing as sets where two events can come in either order.
 */
package uts.sdk.modules.uxMqtt

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UniActivity
import io.dcloud.uts._uA
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Runs against Debian's mosquitto, started on a free loopback port for each test. */
@RunWith(RobolectricTestRunner::class)
class UxMqttTest {
    /**
     * Binding port 0 makes the OS pick a free port, and the socket is closed at once so the broker
     * can take it.
     */
    private val port = ServerSocket(0).use { it.localPort }
    private lateinit var broker: Process
    private val events = LinkedBlockingQueue<String>()

    @Before
    fun start() {
        // Creating the activity registers the application context with UTSAndroid, which the
        // plug-in needs.
        Robolectric.buildActivity(UniActivity::class.java).setup()
        broker = ProcessBuilder("/usr/sbin/mosquitto", "-p", "$port").start()
        // Tries to connect up to 50 times, 100 ms apart. The return inside the inline lambdas
        // leaves start on the first success; if none succeeds, start simply ends and later polls
        // time out.
        repeat(50) { runCatching { Socket("127.0.0.1", port).close(); return } ; Thread.sleep(100) }
    }

    @After
    fun stop() = broker.destroy()

    /**
     * Gives null after 10 s instead of blocking, so a missing event fails an assertion instead of
     * hanging the test.
     */
    private fun next(): String? = events.poll(10, TimeUnit.SECONDS)

    /**
     * Joins the name with every argument, so a true status with an empty second argument reads
     * "status true " with a trailing space.
     */
    private fun record(name: String) = UTSCallback { args -> events.add(listOf(name, *args).joinToString(" ")) }

    private fun connect(url: String = "tcp://127.0.0.1:$port") = UxMqttByJs(UxMqttOptionsJSONObject().apply {
        brokerUrl = url
        // The nanoTime suffix keeps the client ids of separate connections distinct.
        clientId = "test-" + System.nanoTime()
        username = "user"
        password = "secret"
        keepAliveInterval = 30
        connectionTimeout = 3
    }).apply {
        // The client is returned as soon as connecting starts, so callers must wait for "status
        // true " before subscribing or publishing.
        connectByJs(UxMqttConnectOptionsJSONObject().apply {
            statusListener = record("status")
            messageListener = record("message")
        })
    }

    private fun UxMqttByJs.subscribe(topic: String) = subscribeByJs(UxMqttSubscribeOptionsJSONObject().apply {
        this.topic = topic
        success = record("subscribed")
        fail = record("fail")
    })

    /**
     * setUp runs after the defaults, so it can override fields such as payload, qos or retained.
     */
    private fun UxMqttByJs.publish(topic: String, text: String, setUp: UxMqttPublishOptionsJSONObject.() -> Unit = {}) =
        publishByJs(UxMqttPublishOptionsJSONObject().apply {
            this.topic = topic
            msg = text
            success = record("published")
            fail = record("fail")
            setUp()
        })

    @Test
    fun connectsThenReportsTheLostConnection() {
        connect()
        assertEquals("status true ", next())
        // Killing the broker must make the client report a false status.
        broker.destroy()
        assertTrue(next()!!.startsWith("status false"))
    }

    @Test
    fun subscribedMessagesArriveUntilUnsubscribed() {
        val mqtt = connect()
        assertEquals("status true ", next())
        mqtt.subscribe("room/1")
        assertEquals("subscribed", next())
        mqtt.publish("room/1", "hello")
        // The publish answer and the echoed message may arrive in either order.
        assertEquals(setOf("published", "message room/1 hello"), setOf(next(), next()))
        mqtt.unsubscribeByJs(_uA("room/1"))
        mqtt.publish("room/1", "gone")
        assertEquals("published", next())
        // After unsubscribing, the publish still succeeds, but no message may arrive within 500
        // ms.
        assertNull(events.poll(500, TimeUnit.MILLISECONDS))
        mqtt.disconnectByJs()
    }

    @Test
    fun publishedPayloadReplacesMsgAndRetainedReachesLaterSubscribers() {
        val mqtt = connect()
        assertEquals("status true ", next())
        mqtt.publish("room/2", "text") { payload = "payload"; retained = true; qos = 1.0; id = 7 }
        assertEquals("published", next())
        mqtt.subscribe("room/2")
        // The message carries payload rather than msg. Because it was retained, a subscriber that
        // arrives later still receives it.
        assertEquals(setOf("subscribed", "message room/2 payload"), setOf(next(), next()))
    }

    @Test
    fun failuresReachFailAndStatus() {
        val mqtt = connect()
        assertEquals("status true ", next())
        // In an MQTT filter # must come last, so this subscribe must fail. The same holds for qos
        // 3, which is outside 0 to 2.
        mqtt.subscribe("a/#/b")
        assertTrue(next()!!.startsWith("fail java.lang.IllegalArgumentException"))
        mqtt.publish("room/3", "x") { qos = 3 }
        assertTrue(next()!!.startsWith("fail java.lang.IllegalArgumentException"))
        // Nothing listens on the newly chosen port, so this second client must report a false
        // status.
        connect("tcp://127.0.0.1:" + ServerSocket(0).use { it.localPort })
        assertTrue(next()!!.startsWith("status false"))
    }
}
