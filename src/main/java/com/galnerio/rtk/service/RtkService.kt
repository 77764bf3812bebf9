package com.galnerio.rtk.service

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Intent

/**
 * Returns null if the service cannot be found; a null device is still put under "device".
 */
fun Activity.rtkServiceStart(device: BluetoothDevice?): ComponentName? {
    return startService(
        Intent(
            this,
            RtkService::class.java
        ).putExtra("device", device)
    )
}

fun Activity.rtkServiceStop(): Boolean {
    return stopService(
        Intent(
            this,
            RtkService::class.java
        )
    )
}

/**
 * Sends only the request; any status answer has to arrive separately.
 */
fun Activity.rtkServiceStatusAsk() {
    sendBroadcast(Intent("rtk_status"))
}
