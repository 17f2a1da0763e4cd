/*
 * Bridges barcode scanning and QR code creation to HMS Scan Kit. Scanning is handed to one shared
 * LScanManager. QR creation asks for storage permission, then renders a bitmap with
 * ScanUtil.buildBitmap, writes it as a JPEG into the app cache and reports the file path through
 * the option callbacks. The lookup maps turn option strings and HMS numeric constants into each
 * other. The JS entry points rewrap JSON option objects into typed options and forward each
 * callback unchanged.
 */
package uts.sdk.modules.limeScan

import android.graphics.Bitmap

import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan

import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts.UTSError
import io.dcloud.uts.console

import java.io.File
import java.io.FileOutputStream

/**
 * Turns an HMS numeric scan type into a result name, for example ITF14_SCAN_TYPE becomes "ITF".
 */
val CODE_TYPE_MAP = Map<Int, String>(_uA(
    _uA(HmsScan.QRCODE_SCAN_TYPE, "QR_CODE"),
    _uA(HmsScan.AZTEC_SCAN_TYPE, "AZTEC"),
    _uA(HmsScan.CODABAR_SCAN_TYPE, "CODABAR"),
    _uA(HmsScan.CODE39_SCAN_TYPE, "CODE_39"),
    _uA(HmsScan.CODE93_SCAN_TYPE, "CODE_93"),
    _uA(HmsScan.CODE128_SCAN_TYPE, "CODE_128"),
    _uA(HmsScan.DATAMATRIX_SCAN_TYPE, "DATA_MATRIX"),
    _uA(HmsScan.EAN8_SCAN_TYPE, "EAN_8"),
    _uA(HmsScan.EAN13_SCAN_TYPE, "EAN_13"),
    _uA(HmsScan.ITF14_SCAN_TYPE, "ITF"),
    _uA(HmsScan.UPCCODE_A_SCAN_TYPE, "UPC_A"),
    _uA(HmsScan.UPCCODE_E_SCAN_TYPE, "UPC_E"),
    _uA(HmsScan.PDF417_SCAN_TYPE, "PDF_417")
));

/**
 * Turns an option string into an HMS scan type. "barCode" resolves to CODABAR, and both
 * "datamatrix" and "dataMatrix" are accepted. createQRCode reads the "qrCode" entry with !!.
 */
val SCAN_TYPE_MAP = Map<String, Int>(_uA(
    _uA("barCode", HmsScan.CODABAR_SCAN_TYPE),
    _uA("codabar", HmsScan.CODABAR_SCAN_TYPE),
    _uA("code39", HmsScan.CODE39_SCAN_TYPE),
    _uA("code93", HmsScan.CODE93_SCAN_TYPE),
    _uA("code128", HmsScan.CODE128_SCAN_TYPE),
    _uA("datamatrix", HmsScan.DATAMATRIX_SCAN_TYPE),
    _uA("dataMatrix", HmsScan.DATAMATRIX_SCAN_TYPE),
    _uA("ean8", HmsScan.EAN8_SCAN_TYPE),
    _uA("ean13", HmsScan.EAN13_SCAN_TYPE),
    _uA("itf", HmsScan.ITF14_SCAN_TYPE),
    _uA("upcA", HmsScan.UPCCODE_A_SCAN_TYPE),
    _uA("upcE", HmsScan.UPCCODE_E_SCAN_TYPE),
    _uA("pdf417", HmsScan.PDF417_SCAN_TYPE),
    _uA("qrCode", HmsScan.QRCODE_SCAN_TYPE),
    _uA("aztec", HmsScan.AZTEC_SCAN_TYPE)
));

/**
 * Holds only "jpeg", which createQRCode reads with !!.
 */
val COMPRESS_FORMAT_MAP = Map<String, Bitmap.CompressFormat>(_uA(
    _uA("jpeg", Bitmap.CompressFormat.JPEG)
));

/**
 * Every scanCode call goes through this one instance, so any state it keeps is shared across
 * calls.
 */
var globalManager: LScanManager = LScanManager()

/**
 * Comparing canonical paths resolves ".." and symlinks. With cache /c and content "../x", the file
 * resolves to /x.jpg, which is outside /c, so the result is false.
 */
private fun isInsideDir(baseDir: File, file: File): Boolean {
    val basePath = baseDir.canonicalFile.toPath()
    return file.canonicalFile.toPath().startsWith(basePath)
}

/**
 * 扫码处理
 */
fun scanCode(options: ScanCodeOption) {
    globalManager.scanCode(options)
}

fun createQRCode(options: CreateQRCodeOptions) {
    val content = options.content;
    // A null width or height throws here, before any permission request or callback.
    val width = options.width!!.toInt();
    val height = options.height!!.toInt();

    val permissions = UTSArray<String>();
    permissions.push("android.permission.READ_EXTERNAL_STORAGE");

    UTSAndroid.requestSystemPermission(UTSAndroid.getUniActivity()!!, permissions, fun(allRight, grantedList) {
        if (allRight) {
            try {
                val bm = ScanUtil.buildBitmap(content, SCAN_TYPE_MAP["qrCode"]!!, width, height, null);

                val cachePath = UTSAndroid.getAppCachePath();
                if (cachePath != null) {
                    // The file name is the raw content plus ".jpg", so repeated requests with the
                    // same content resolve to the same file.
                    val tempFile = File(cachePath, "${content}.jpg")
                    // A name that escapes the cache directory gets complete with "" and then fail,
                    // and nothing is written.
                    if (!isInsideDir(File(cachePath), tempFile)) {
                        console.log("二维码图像生成失败");
                        options.complete?.invoke("");
                        options.fail?.invoke("二维码图像生成失败");
                    } else if (!tempFile.exists()) {
                        try {
                            val fos = FileOutputStream(tempFile);
                            // Quality 50 on a 0–100 scale.
                            bm.compress(COMPRESS_FORMAT_MAP["jpeg"]!!, 50, fos);
                            fos.flush();
                            fos.close();
                            // On the write path, complete receives the path before success does.
                            options.complete?.invoke(tempFile.absolutePath ?: "")

                            options.success?.invoke(tempFile.absolutePath ?: "")
                        }
                        catch (e: UTSError) {
                            options.fail?.invoke(e.message)
                        }

                    }else {

                        options.success?.invoke(tempFile.absolutePath ?: "")
                    }
                }

            } catch (e: Exception) {
                // Any failure from buildBitmap, a missing map entry, or the write lands here.
                console.log("二维码图像生成失败");
                options.complete?.invoke("");
                options.fail?.invoke(e.message ?: "");
            }
        } else {
            // This runs when the request returns without every permission granted.
            options.fail?.invoke("拒绝了");
            options.complete?.invoke("");
        }
    }, fun(doNotAskAgain, grantedList) {
        // The denial callback reports the same message whatever doNotAskAgain is.
        options.complete?.invoke("");
        options.fail?.invoke("拒绝了");
    })
}

/**
 * Adapts a JSON option object to ScanCodeOption, wrapping each callback so a missing one stays a
 * no-op.
 */
fun scanCodeByJs (options: ScanCodeOptionJSONObject) {
    scanCode(ScanCodeOption(
        complete = { res ->
            options.complete?.invoke(res);
        },
        fail = { res ->
            options.fail?.invoke(res);
        },
        onlyFromCamera = options.onlyFromCamera,
        scanType = options.scanType,
        success = { res ->
            options.success?.invoke(res);
        },
        scanMode = options.scanMode
    ));
}

/**
 * Adapts a JSON option object to CreateQRCodeOptions. A null width or height still throws inside
 * createQRCode.
 */
fun createQRCodeByJs (options: CreateQRCodeOptionsJSONObject) {
    createQRCode(CreateQRCodeOptions(
        content = options.content,
        height = options.height,
        width = options.width,
        complete = { path ->
            options.complete?.invoke(path);
        },
        success = { path ->
            options.success?.invoke(path);
        },
        fail = { errMsg ->
            options.fail?.invoke(errMsg);
        }
    ));
}
