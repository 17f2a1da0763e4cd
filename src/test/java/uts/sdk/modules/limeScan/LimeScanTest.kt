/*
 * Tests limeScan's scanCodeByJs and createQRCodeByJs against the UniActivity host. Each test
 * starts a new activity and grants only the permissions it needs. The callbacks from record append
 * "name detail" to events, so assertions check the exact order of success, fail and complete.
 * Scans are answered by taking the activity started for result, delivering a result Intent, and
 * advancing the main looper past the plug-in's 50 ms timer. QR tests read the written image back
 * with ZXing.
 */
package uts.sdk.modules.limeScan

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.google.zxing.BinaryBitmap
import com.google.zxing.client.j2se.BufferedImageLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.huawei.hms.ml.scan.HmsScan
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UniActivity
import io.dcloud.uts._uA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class LimeScanTest {
    /**
     * Set before each test; its shadow reveals started activities and delivers their results.
     */
    private lateinit var activity: UniActivity
    /**
     * Checked only after the test has sent results and idled the looper, so every callback has
     * already run.
     */
    private val events = ArrayList<String>()

    @Before
    fun startHost() {
        activity = Robolectric.buildActivity(UniActivity::class.java).setup().get()
    }

    /**
     * Adds to the application's granted set, which requestSystemPermission checks.
     */
    private fun grant(permission: String) = shadowOf(activity.application).grantPermissions(permission)

    /**
     * Records only the first argument: a scan success as "result scanType", a general result as
     * errMsg, and a string such as the QR path or error text as it is.
     */
    private fun record(name: String) = UTSCallback { args ->
        val res = args[0]
        events.add("$name " + when (res) {
            is ScanCodeSuccessCallbackResult -> "${res.result} ${res.scanType}"
            is GeneralCallbackResult -> res.errMsg
            else -> res
        })
    }

    private fun scan(vararg types: String) = scanCodeByJs(ScanCodeOptionJSONObject().apply {
        scanType = _uA(*types)
        success = record("success")
        fail = record("fail")
        complete = record("complete")
    })

    /** Answers the started scanner as the scanning screen would, then lets the 50 ms timer run. */
    private fun answerScan(result: Intent?, resultCode: Int = Activity.RESULT_OK): Intent {
        val started = shadowOf(activity).nextStartedActivityForResult
        // The plug-in must start the scanner with request code 100. receiveResult reaches its
        // listener through UniActivity.onActivityResult.
        assertEquals(100, started.requestCode)
        shadowOf(activity).receiveResult(started.intent, resultCode, result)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // Returns the launch intent so callers can read extras such as scanTypes.
        return started.intent
    }

    private fun createQRCode(text: String) = createQRCodeByJs(CreateQRCodeOptionsJSONObject().apply {
        content = text
        // Sizes are passed as Double, which tests the plug-in's Number handling.
        width = 200.0
        height = 200.0
        success = record("success")
        fail = record("fail")
        complete = record("complete")
    })

    @Test
    fun scanReportsTheScannedCodeOnceAfterTheTimer() {
        grant("android.permission.CAMERA")
        scan("qrCode", "code128")
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtra("SCAN_RESULT", HmsScan("https://example.org/1", HmsScan.CODE128_SCAN_TYPE)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(49))
        assertEquals(listOf<String>(), events)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(listOf("success https://example.org/1 CODE_128", "complete ok"), events)
        assertNull(UTSAndroid.activityResultListener)
    }

    @Test
    fun scanAsksForOneToThreeTypesElseAll() {
        grant("android.permission.CAMERA")
        // The cases are one type, two types, three with a duplicate, four types, and an unknown
        // name.
        val asked = listOf(arrayOf("ean13"), arrayOf("qrCode", "code128"), arrayOf("qrCode", "qrCode", "aztec"),
            arrayOf("ean8", "upcA", "upcE", "itf"), arrayOf("unknown")).map { types ->
            scan(*types)
            // A null answer only releases the scanner; the scanTypes extra of the launch intent is
            // read, with 0 if it is absent.
            answerScan(null).getIntExtra("scanTypes", 0)
        }
        // Duplicates OR together once, so the third case is qrCode|aztec. Four types, or an
        // unknown one, give 8191, the OR of all thirteen bits from 1 to 1 shl 12.
        assertEquals(listOf(HmsScan.EAN13_SCAN_TYPE, HmsScan.QRCODE_SCAN_TYPE or HmsScan.CODE128_SCAN_TYPE,
            HmsScan.QRCODE_SCAN_TYPE or HmsScan.AZTEC_SCAN_TYPE, 8191, 8191), asked)
    }

    @Test
    fun scanFailsThenCompletesOnEachCheckedMistake() {
        // Without CAMERA the scan fails and no scanner is started.
        scan("ean13")
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        grant("android.permission.CAMERA")
        scan("ean13")
        // The three answers are an Intent with no result, SCAN_RESULT_CODE 2, and a cancel. Each
        // must produce fail and then complete with the same text.
        answerScan(Intent())
        scan("ean13")
        answerScan(Intent().putExtra("SCAN_RESULT_CODE", 2))
        scan("ean13")
        answerScan(null, Activity.RESULT_CANCELED)
        assertEquals(listOf("fail 用户拒绝了存储权限", "complete 用户拒绝了存储权限",
            "fail 无效返回", "complete 无效返回",
            "fail 无文件权限，请求文件权限", "complete 无文件权限，请求文件权限",
            "fail 取消扫码", "complete 取消扫码"), events)
    }

    @Test
    fun qrCodeIsWrittenToTheCacheAndReusedForTheSameContent() {
        grant("android.permission.READ_EXTERNAL_STORAGE")
        createQRCode("hello 你好")
        // The image goes into the app cache, named after the content plus .jpg.
        val path = File(UTSAndroid.getAppCachePath(), "hello 你好.jpg").absolutePath
        createQRCode("hello 你好")
        // The first call reports complete before success, and the second reports only success with
        // the same path.
        assertEquals(listOf("complete $path", "success $path", "success $path"), events)
        val image = BufferedImageLuminanceSource(ImageIO.read(File(path)))
        // Decoding the saved image must return the exact content, including its non-ASCII
        // characters.
        assertEquals("hello 你好", QRCodeReader().decode(BinaryBitmap(HybridBinarizer(image))).text)
    }

    @Test
    fun qrCodeFailsOutsideTheCacheAndWhenRefused() {
        // No storage permission has been granted yet, so this first call is refused.
        createQRCode("x")
        grant("android.permission.READ_EXTERNAL_STORAGE")
        createQRCode("../x")
        createQRCode("a/b")
        // The first five events are compared exactly. For the last one, only the fail prefix and
        // the a/b.jpg name in its text are checked.
        assertEquals(listOf("fail 拒绝了", "complete ", "complete ", "fail 二维码图像生成失败", "complete "), events.dropLast(1))
        assertTrue(events.last().startsWith("fail ") && events.last().contains("a/b.jpg"))
    }
}
