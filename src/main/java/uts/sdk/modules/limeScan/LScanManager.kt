/*
 * Starts a scanner activity and reports its outcome through the callbacks in ScanCodeOption.
 * scanCode first registers an activity-result listener. It then asks for camera permission through
 * checkSelfPermission. Once permission is granted, it builds analyzer options from the requested
 * scan types and launches the scanner with request code 100. The listener acts only on that code.
 * It defers its handling by 50 ms through the shared timer, removes itself, and turns the returned
 * extras into success, fail and complete calls. A permission refusal or a thrown error also ends
 * in fail followed by complete.
 */
package uts.sdk.modules.limeScan

import android.app.Activity
import android.content.Intent
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSPromise
import io.dcloud.uts._uA
import io.dcloud.uts.clearTimeout
import io.dcloud.uts.console
import io.dcloud.uts.numberEquals
import io.dcloud.uts.setTimeout

open class LScanManager : HMScanManager {
	private var creator: HmsScanAnalyzerOptions.Creator? = null
	/**
	 * Holds the id of the pending deferred handler, so a new result cancels one not yet run;
	 * starts at -1 before any timer exists.
	 */
	private var timer: Number = -1
	private var REQUEST_CODE_SCAN: Number = 0x0012

	override fun scanCode(options: ScanCodeOption) {
		try {
			// The listener is registered before the scanner starts so that the result cannot
			// arrive unobserved.
			UTSAndroid.onAppActivityResult { request: Int, resultCode: Int, resultData: Intent? ->
				// Results of other activities of the app are not the scanner's.
				if (request != 100) return@onAppActivityResult
				// The code 100 checked above must equal the request code passed to
				// ScanUtil.startScan below. Cancelling and re-arming the timer means only the last
				// matching result within 50 ms is handled.
				clearTimeout(timer)
				timer = setTimeout({
					UTSAndroid.offAppActivityResult()
					if (resultCode == Activity.RESULT_OK && resultData != null) {
						// Result code 0: scan succeeded, 2: storage permission missing
						val errorCode = resultData.getIntExtra(
							"SCAN_RESULT_CODE",
							0
						)
						// An error code other than 0 or 2 reaches neither branch, so no callback
						// runs for it.
						if (errorCode == 0) {
							// Get the Parcelable data returned by scanning.
							val obj =
								resultData.getParcelableExtra<HmsScan>("SCAN_RESULT")

							if (obj !== null) {
								val gResult: GeneralCallbackResultImpl =
									GeneralCallbackResultImpl("ok")
								val result: ScanCodeSuccessCallbackResultImpl =
									ScanCodeSuccessCallbackResultImpl(
										obj.originalValue + "",
										(CODE_TYPE_MAP.get(obj.scanType) as String) + ""
									)
								// success is called first, then complete receives a separate
								// result whose message is "ok".
								options.success?.invoke(result)
								options.complete?.invoke(gResult)
							} else {
								val errMsg: GeneralCallbackResultImpl = GeneralCallbackResultImpl("无效返回")
								options.fail?.invoke(errMsg)
								options.complete?.invoke(errMsg)
							}
						}
						if (errorCode == 2) {
							// The storage request's promise is not awaited, so fail and complete
							// run at once with the permission message.
							checkSelfPermission("STORAGE")

							val errMsg: GeneralCallbackResultImpl =
								GeneralCallbackResultImpl("无文件权限，请求文件权限")
							options.fail?.invoke(errMsg)
							options.complete?.invoke(errMsg)
						}
					} else {
						// The scanner was closed without a result.
						val errMsg: GeneralCallbackResultImpl = GeneralCallbackResultImpl("取消扫码")
						options.fail?.invoke(errMsg)
						options.complete?.invoke(errMsg)
					}
				}, 50)
			}

			checkSelfPermission().then({ res: Boolean ->
				if (res) {
					val arr = UTSArray<Int>()
					// A set drops duplicates, so a type listed twice counts once. Names missing
					// from SCAN_TYPE_MAP are skipped.
					val list = mutableSetOf<Int>()

					options.scanType?.forEach { type: String ->
						if (SCAN_TYPE_MAP.has(type)) {
							list.add(SCAN_TYPE_MAP.get(type)!!)
						}
					}

					list.forEach { type: Int ->
						arr.push(type)
					}

					when (options.scanMode) {
						"multiProcessorMode" -> {
							/* 指定多种识别类型，可以识别多个码 */
						}

						null, "defaultMode" -> {
							/* 默认模式，可选择性识别二维码 */
							val creator: HmsScanAnalyzerOptions.Creator =
								this.creator ?: HmsScanAnalyzerOptions.Creator()

							// Only one to three types are passed individually. For example, an
							// empty list or four types leads to the all-types value.
							when {
								numberEquals(arr.length, 1) -> {
									creator.setHmsScanTypes(arr[0])
								}

								numberEquals(arr.length, 2) -> {
									creator.setHmsScanTypes(arr[0], arr[1])
								}

								numberEquals(arr.length, 3) -> {
									creator.setHmsScanTypes(arr[0], arr[1], arr[2])
								}

								else -> {
									// All scan types
									creator.setHmsScanTypes(8191)
								}
							}
							val analyzerOptions: HmsScanAnalyzerOptions =
								creator.setErrorCheck(true).setViewType(0).create()
							// Use HmsScanAnalyzerOptions to customize the scanning parameters.
							ScanUtil.startScan(
								UTSAndroid.getUniActivity()!!,
								100,
								analyzerOptions
							)
						}
					}
				} else {
					val errMsg = "用户拒绝了存储权限"
					val result = GeneralCallbackResultImpl(errMsg)
					options.fail?.invoke(result)
					options.complete?.invoke(result)
					console.log(errMsg)
				}
			}).`catch`({ err: Any? ->
				val error = err as UTSError
				val errMsg: GeneralCallbackResultImpl = GeneralCallbackResultImpl(error.message)
				options.fail?.invoke(errMsg)
				options.complete?.invoke(errMsg)
			})
		} catch (e: Throwable) {
			// The thrown value is cast to UTSError before its message is used.
			val error = e as UTSError
			val errMsg = GeneralCallbackResultImpl(error.message)
			options.fail?.invoke(errMsg)
			options.complete?.invoke(errMsg)
		}
	}

	/**
	 * 权限申请，type 为 CAMERA 时申请相机权限，否则申请存储权限
	 */
	open fun checkSelfPermission(type: String = "CAMERA"): UTSPromise<Boolean> {
		// Any type other than "CAMERA" requests read access to external storage.
		val permission = when (type) {
			"CAMERA" -> _uA("android.permission.CAMERA")
			else -> _uA("android.permission.READ_EXTERNAL_STORAGE")
		}

		// Both permission callbacks resolve, the second with false, so a failed request is treated
		// like a refusal.
		return UTSPromise { resolve, reject ->
			UTSAndroid.requestSystemPermission(UTSAndroid.getUniActivity()!!, permission, { allRight, grantedList ->
				if (allRight) {
					resolve(true) // 已经拥有所有
				} else {
					if (grantedList.includes("android.permission.CAMERA")) {
						console.log("相机权限被拒")
					} else if (grantedList.includes("android.permission.READ_EXTERNAL_STORAGE")) {
						console.log("存储权限被拒")
					} else {
						console.log("相关权限都被拒")
					}
					// Resolves with false, so a refusal reaches the else branch of scanCode.
					resolve(false)
				}
			}, { _, _ ->
				resolve(false)
			})
		}
	}
}
