// Stand-in for Huawei Scan Kit's ScanUtil: buildBitmap hands on to ZXing; startScan only starts the
// scanning screen for result, a device that is not rebuilt here: whoever plays the scanner answers
// with SCAN_RESULT_CODE and SCAN_RESULT (an HmsScan).
package com.huawei.hms.hmsscankit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions

object ScanUtil {
    const val ACTION_SCAN = "com.huawei.hms.hmsscankit.SCAN"

    /** Starts the scanner for result; the intent carries the scan types, errorCheck and viewType. */
    @JvmStatic
    fun startScan(activity: Activity, requestCode: Int, options: HmsScanAnalyzerOptions) {
        val intent = Intent(ACTION_SCAN)
            .putExtra("scanTypes", options.mode)
            .putExtra("errorCheck", options.errorCheck)
            .putExtra("viewType", options.viewType)
        @Suppress("DEPRECATION")
        activity.startActivityForResult(intent, requestCode)
    }

    /** Draws content as a width x height code of the given type (QRCODE_SCAN_TYPE), black on white. */
    @JvmStatic
    fun buildBitmap(content: String, type: Int, width: Int, height: Int, options: Any?): Bitmap {
        require(type == HmsScan.QRCODE_SCAN_TYPE) { "unsupported code type $type" }
        val matrix = MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height,
            mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
        val w = matrix.width
        val pixels = IntArray(w * matrix.height) { if (matrix[it % w, it / w]) 0xFF000000.toInt() else -1 }
        return Bitmap.createBitmap(pixels, w, matrix.height, Bitmap.Config.ARGB_8888)
    }
}
