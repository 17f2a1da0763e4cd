package uts.sdk.modules.limeScan

/**
 * Exposes the error text through the GeneralCallbackResult contract; the constructor argument is
 * copied into the lateinit property.
 */
open class GeneralCallbackResultImpl(errMsg: String) : GeneralCallbackResult {
    override lateinit var errMsg: String

    init {
        this.errMsg = errMsg
    }
}
