package uts.sdk.modules.uxMqtt
