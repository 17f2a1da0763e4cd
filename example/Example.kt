/*
 * Runs the limeScan and uxMqtt plug-ins under Robolectric from the words in the system property
 * args, and prints each callback as it fires. run first builds a UniActivity host and grants
 * camera and storage permissions unless told to refuse. It then dispatches on the next word to qr,
 * scan or mqtt. For scan, the test itself plays the scanner: it takes the activity the plug-in
 * started for result, sends back an Intent built from the VALUE and TYPE words, and advances the
 * main looper so the plug-in's delayed report runs. The MQTT path runs in sequence and waits on
 * the shared events queue, which callbacks fill, for each asynchronous answer.
 */
import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.huawei.hms.ml.scan.HmsScan
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UniActivity
import io.dcloud.uts._uA
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.limeScan.CreateQRCodeOptionsJSONObject
import uts.sdk.modules.limeScan.GeneralCallbackResult
import uts.sdk.modules.limeScan.SCAN_TYPE_MAP
import uts.sdk.modules.limeScan.ScanCodeOptionJSONObject
import uts.sdk.modules.limeScan.ScanCodeSuccessCallbackResult
import uts.sdk.modules.limeScan.createQRCodeByJs
import uts.sdk.modules.limeScan.scanCodeByJs
import uts.sdk.modules.uxMqtt.UxMqttByJs
import uts.sdk.modules.uxMqtt.UxMqttConnectOptionsJSONObject
import uts.sdk.modules.uxMqtt.UxMqttOptionsJSONObject
import uts.sdk.modules.uxMqtt.UxMqttPublishOptionsJSONObject
import uts.sdk.modules.uxMqtt.UxMqttSubscribeOptionsJSONObject
import java.io.File
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

const val USAGE = """words (-Dargs="..."), after an optional "refuse" that refuses the permissions:
  qr CONTENT...                         make a QR code image of each content, kept as ./qrcode-N.jpg
  scan SCANTYPES VALUE TYPE ...         scan with scanType SCANTYPES (such as qrCode,code128); the scanner
                                        answers VALUE of TYPE (such as code128), or TYPE none / nofile
  mqtt BROKER_URL TOPIC MESSAGE...      connect, subscribe to TOPIC, publish each MESSAGE, disconnect"""

/** The start: does uni-app's part for the plug-ins under Robolectric and prints every callback. */
@RunWith(RobolectricTestRunner::class)
class Example {
    /**
     * Callbacks from say and the MQTT status listener add to this queue, and only mqtt reads it,
     * polling with time limits to step through the answers.
     */
    private val events = LinkedBlockingQueue<String>()

    /**
     * ScanCodeSuccessCallbackResult extends GeneralCallbackResult, so it must be tested first or a
     * success would print only errMsg; other values, such as the QR image path, print unchanged.
     */
    private fun show(res: Any?) = when (res) {
        is ScanCodeSuccessCallbackResult -> "{result: ${res.result}, scanType: ${res.scanType}}"
        is GeneralCallbackResult -> "{errMsg: ${res.errMsg}}"
        else -> res
    }

    /**
     * Builds a callback that prints the name and every argument, then queues the name so mqtt can
     * wait for it.
     */
    private fun say(name: String) = UTSCallback { args ->
        println("$name " + args.joinToString(" ") { "${show(it)}" })
        events.add(name)
    }

    @Test
    fun run() {
        // Splitting on single spaces and dropping empties ignores repeated spaces, so -Dargs="qr
        // a b" gives [qr, a, b]; a missing property gives an empty list, which falls through to
        // USAGE.
        var words = System.getProperty("args", "").split(" ").filter { it.isNotEmpty() }
        // setup() runs onCreate, which registers this activity and its context with UTSAndroid;
        // the plug-in calls below depend on that.
        val activity = Robolectric.buildActivity(UniActivity::class.java).setup().get()
        // requestSystemPermission answers only from permissions already granted, so with refuse
        // the plug-ins see a denial.
        if (words.firstOrNull() == "refuse") words = words.drop(1)
        else shadowOf(activity.application).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE")
        val rest = words.drop(1)
        when (words.firstOrNull()) {
            "qr" -> rest.forEachIndexed { i, text ->
                println("createQRCodeByJs($text)")
                // The index numbers the kept copies from 1, so "qr a b" leaves qrcode-1.jpg and
                // qrcode-2.jpg.
                createQRCodeByJs(CreateQRCodeOptionsJSONObject().apply {
                    content = text
                    width = 300
                    height = 300
                    // The image path arrives as args[0], and copyTo with overwrite true replaces a
                    // copy left by an earlier run.
                    success = UTSCallback { args ->
                        say("success").invoke(*args)
                        File(args[0] as String).copyTo(File("qrcode-${i + 1}.jpg"), true)
                        println("  kept a copy as qrcode-${i + 1}.jpg")
                    }
                    fail = say("fail")
                    complete = say("complete")
                })
            }
            "scan" -> rest.chunked(3).filter { it.size == 3 }.forEach { (types, value, type) ->
                println("scanCodeByJs(scanType $types), the scanner answering $value $type")
                // Words are taken in triples, and the filter above skips a trailing group of fewer
                // than three.
                scanCodeByJs(ScanCodeOptionJSONObject().apply {
                    // A comma list becomes the scanType array, so "qrCode,code128" gives [qrCode,
                    // code128].
                    scanType = _uA(*types.split(",").toTypedArray())
                    success = say("success")
                    fail = say("fail")
                    complete = say("complete")
                })
                // When the plug-in starts no scanner, for example when the camera is refused,
                // there is nothing to answer and this triple ends.
                val started = shadowOf(activity).nextStartedActivityForResult ?: return@forEach
                // none sends an Intent with no result and nofile sends SCAN_RESULT_CODE 2. Any
                // other TYPE is looked up in SCAN_TYPE_MAP, and a name missing there makes !!
                // throw and ends the run.
                shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, when (type) {
                    "none" -> Intent()
                    "nofile" -> Intent().putExtra("SCAN_RESULT_CODE", 2)
                    else -> Intent().putExtra("SCAN_RESULT", HmsScan(value, SCAN_TYPE_MAP[type]!!))
                })
                // Moves the main looper 50 ms ahead so the timer the plug-in sets on getting the
                // result fires and the callbacks print before the next triple.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            }
            "mqtt" -> mqtt(rest[0], rest[1], rest.drop(2))
            else -> println(USAGE)
        }
    }

    /**
     * Connects, subscribes, publishes and disconnects in order, using the events queue to wait for
     * each asynchronous step.
     */
    private fun mqtt(url: String, topic: String, messages: List<String>) {
        val mqtt = UxMqttByJs(UxMqttOptionsJSONObject().apply {
            brokerUrl = url
            // The millisecond timestamp gives each run its own client id.
            clientId = "example-" + System.currentTimeMillis()
            connectionTimeout = 5
        })
        mqtt.connectByJs(UxMqttConnectOptionsJSONObject().apply {
            statusListener = UTSCallback { args ->
                println("status " + args.joinToString(" "))
                // The first status argument is queued as text, which is "true" once connected.
                events.add("${args[0]}")
            }
            messageListener = say("message")
        })
        // Waits up to 10 s for the first event. A false status or a timeout, which gives null,
        // ends here without subscribing.
        if (events.poll(10, TimeUnit.SECONDS) != "true") return
        mqtt.subscribeByJs(UxMqttSubscribeOptionsJSONObject().apply {
            this.topic = topic
            success = say("subscribe success")
            fail = say("subscribe fail")
        })
        // Waits for either subscribe answer, or for 10 s at most, and goes on whatever the result.
        events.poll(10, TimeUnit.SECONDS)
        messages.forEach { text ->
            mqtt.publishByJs(UxMqttPublishOptionsJSONObject().apply {
                this.topic = topic
                msg = text
                success = say("publish success")
                fail = say("publish fail")
            })
        }
        // Each message can bring two events: its publish answer and, because this client
        // subscribed to the same topic, its own echo. Three messages mean up to six polls of at
        // most 5 s each, so a lost event costs time instead of hanging.
        repeat(2 * messages.size) { events.poll(5, TimeUnit.SECONDS) }
        mqtt.disconnectByJs()
        println("disconnected")
    }
}
