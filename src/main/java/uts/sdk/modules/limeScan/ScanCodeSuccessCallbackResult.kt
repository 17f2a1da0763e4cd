package uts.sdk.modules.limeScan

/**
 * What success of scanCode receives.
 */
interface ScanCodeSuccessCallbackResult : GeneralCallbackResult {
	/**
	 * 	扫码的内容
	 */
	var result: String
	/**
	 * 	码的类型，如 QR_CODE、EAN_13
	 */
	var scanType: String
	var charSet: String
	var path: String
	var rawData: String
}
