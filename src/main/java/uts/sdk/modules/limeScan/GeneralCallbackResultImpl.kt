package uts.sdk.modules.limeScan

/**
 * Exposes the error text through the GeneralCallbackResult contract.
 */
open class GeneralCallbackResultImpl(override var errMsg: String) : GeneralCallbackResult
