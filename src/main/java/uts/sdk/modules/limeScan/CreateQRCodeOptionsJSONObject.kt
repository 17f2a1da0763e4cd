package uts.sdk.modules.limeScan

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * JSON-side form of the QR code options; content is lateinit and throws if read before being set.
 */
open class CreateQRCodeOptionsJSONObject : UTSJSONObject() {
    /**
     * 	二维码的内容，也是缓存图像的文件名
     */
    lateinit var content: String
    /**
     * 	图像宽度（像素）
     */
    var width: Number? = null
    /**
     * 	图像高度（像素）
     */
    var height: Number? = null
    /**
     * 	接口调用成功的回调函数，参数为图像路径。
     */
    var success: UTSCallback? = null
    /**
     * 	接口调用失败的回调函数。
     */
    var fail: UTSCallback? = null
    /**
     * 	接口调用结束的回调函数。
     */
    var complete: UTSCallback? = null
}
