package uts.sdk.modules.limeScan

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/**
 * Options of scanCode; every field may be null.
 */
open class ScanCodeOption(
    /**
     * 	只允许从相机扫码
     */
    var onlyFromCamera: Boolean? = null,
    /**
     * 	扫码类型，如 qrCode、ean13；一到三种，否则识别全部
     */
    var scanType: UTSArray<String>? = null,
    /**
     * 	扫码模式：defaultMode 或 multiProcessorMode
     */
    var scanMode: String? = null,
    /**
     * 	接口调用成功的回调函数。
     */
    var success: ((ScanCodeSuccessCallbackResult) -> Unit)? = null,
    /**
     * 	接口调用失败的回调函数。
     */
    var fail: ((GeneralCallbackResult) -> Unit)? = null,
    /**
     * 	接口调用结束的回调函数（调用成功、失败都会执行）。
     */
    var complete: ((GeneralCallbackResult) -> Unit)? = null
) : UTSObject()
