/*
 * Carries the text and type of one scanned code to the success callback. errMsg is "ok", and
 * charSet, path and rawData keep their initial values.
 */
package uts.sdk.modules.limeScan

open class ScanCodeSuccessCallbackResultImpl constructor(
	result: String,
	scanType: String
) : ScanCodeSuccessCallbackResult {
	override var charSet: String = ""
	override var path: String = ""
	override var rawData: String = ""
	override var errMsg: String = "ok"
	override lateinit var result: String
	override lateinit var scanType: String

	init {
		this.result = result
		this.scanType = scanType
	}
}
