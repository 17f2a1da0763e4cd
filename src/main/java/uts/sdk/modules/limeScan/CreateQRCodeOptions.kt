package uts.sdk.modules.limeScan

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * Options of createQRCode; width and height must be given, the callbacks receive the image path or
 * the error text.
 */
open class CreateQRCodeOptions(
    /**
     * 	二维码的内容，也是缓存图像的文件名
     */
    @JsonNotNull
    var content: String,
    /**
     * 	图像宽度（像素）
     */
    var width: Number? = null,
    /**
     * 	图像高度（像素）
     */
    var height: Number? = null,
    /**
     * 	接口调用成功的回调函数，参数为图像路径。
     */
    var success: ((String) -> Unit)? = null,
    /**
     * 	接口调用失败的回调函数。
     */
    var fail: ((String) -> Unit)? = null,
    /**
     * 	接口调用结束的回调函数。
     */
    var complete: ((String) -> Unit)? = null
) : UTSObject()
