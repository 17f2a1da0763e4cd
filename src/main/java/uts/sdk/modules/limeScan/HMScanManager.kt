package uts.sdk.modules.limeScan

/**
 * A scanner that reports through the uni-style success, fail and complete callbacks of the options.
 */
interface HMScanManager {
	fun scanCode(options: ScanCodeOption)
}
