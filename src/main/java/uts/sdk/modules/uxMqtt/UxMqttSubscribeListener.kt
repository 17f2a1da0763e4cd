/*
 * Routes Paho subscribe completion to the optional success or fail callbacks in
 * UxMqttSubscribeOptions.
 */
package uts.sdk.modules.uxMqtt

import io.dcloud.uts.console
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

class UxMqttSubscribeListener(var options: UxMqttSubscribeOptions) : IMqttActionListener {
    override fun onSuccess(asyncActionToken: IMqttToken) {
        options.success?.invoke();
    }
    override fun onFailure(asyncActionToken: IMqttToken, err: Throwable) {
        // The caller gets only the throwable's string form, and the error object is logged
        // afterwards.
        options.fail?.invoke(err.toString());
        console.error(err);
    }
}
