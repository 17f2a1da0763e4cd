package uts.sdk.modules.limeScan

/**
 * What fail and complete receive.
 */
interface GeneralCallbackResult {
	/**
	 * 	"ok" on success, else the error text.
	 */
	var errMsg: String
}
