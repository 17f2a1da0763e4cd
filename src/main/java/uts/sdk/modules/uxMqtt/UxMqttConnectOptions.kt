/*
 * Holds the status and message callbacks that UxMqtt.connect copies onto itself.
 */
package uts.sdk.modules.uxMqtt

import io.dcloud.uts.UTSObject

open class UxMqttConnectOptions(
	var statusListener:((status:Boolean,errMsg:String)->Unit)?=null,
	var messageListener:((topic:String,msg:String)->Unit)?=null
) : UTSObject() {
}
