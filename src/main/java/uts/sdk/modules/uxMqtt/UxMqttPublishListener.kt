/*
 * Routes Paho publish completion to the optional success or fail callbacks in
 * UxMqttPublishOptions.
 */
package uts.sdk.modules.uxMqtt

import io.dcloud.uts.console
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

class UxMqttPublishListener(var options: UxMqttPublishOptions) : IMqttActionListener {
    override fun onSuccess(asyncActionToken: IMqttToken) {
        options.success?.invoke();
    }
    override fun onFailure(asyncActionToken: IMqttToken, err: Throwable) {
        // Fail receives only the throwable's text, and the full error is then logged.
        options.fail?.invoke(err.toString());
        console.error(err);
    }
}
