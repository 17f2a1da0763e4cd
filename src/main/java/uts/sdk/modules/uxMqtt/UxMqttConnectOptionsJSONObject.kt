/*
 * JS-side connect options whose two UTSCallback fields connectByJs wraps into listeners.
 */
package uts.sdk.modules.uxMqtt

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class UxMqttConnectOptionsJSONObject: UTSJSONObject(){
	open var statusListener: UTSCallback? = null
	open var messageListener: UTSCallback? = null
}
