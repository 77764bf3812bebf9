/*
 * Bridges a Bluetooth device and a client obtained from rtkConfigFlow inside a started service,
 * relaying bytes both ways. Each assignment to connect broadcasts a package-scoped status model,
 * and device output is also broadcast as text. The Activity helpers start the service with a
 * device, stop it, or ask it to rebroadcast its status.
 */
package com.galnerio.rtk.service

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Intent
import com.galnerio.app.utils.rtk.Info
import com.galnerio.rtk.service.model.ModelServiceStatus
import com.galnerio.rtk.utils.broadFlow
import com.galnerio.rtk.utils.delayFlow
import com.galnerio.rtk.utils.rtk.cancelNotification
import com.galnerio.rtk.utils.rtk.notifyWithInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retryWhen

/**
 * Passes the device under the same "device" key that onGetIntent reads, and a null device keeps
 * the service's previous one.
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
 * Uses the same action as FILTER_STATUS, which the service answers with sendStatus.
 */
fun Activity.rtkServiceStatusAsk() {
    sendBroadcast(Intent("rtk_status"))
}

class RtkService : LifeCycleService() {

    private var currentDevice: BluetoothDevice? = null

    private var lastJob: Job? = null

    private var saveInfo: Info? = null

    /**
     * Holds one of the STATUS_ constants, and every assignment, even of the same value, sends a
     * broadcast.
     */
    internal var connect = STATUS_DISCONNECTED
        set(value) {
            field = value
            sendStatus()
        }

    override fun onCreate() {
        super.onCreate()
        // This broadcast only replaces currentDevice, possibly with null, and starts no connection
        // until the next start intent.
        sub(broadFlow(FILTER_RTK)) { intent ->
            currentDevice = intent.getParcelableExtra<BluetoothDevice>(FILTER_DEVICE)
        }

        sub(broadFlow(FILTER_STATUS)) {
            sendStatus()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let { onGetIntent(it) }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun onGetIntent(intent: Intent) {
        intent.getParcelableExtra<BluetoothDevice>(FILTER_DEVICE)?.let {
            currentDevice = it
        }

        // Each start replaces lastJob and cancels any earlier pipeline, and if no device was ever
        // given nothing starts.
        currentDevice?.let { device ->
            setLastJob(sub(rtkConfigFlow(device.address)
                .onStart {
                    // onStart runs again on every retry, so each attempt resets the status to
                    // connecting with a fresh 10 s timeout.
                    waitForStatus(STATUS_CONNECTING, "连接失败，请重新尝试连接.",) {
                        statusChange(STATUS_DISCONNECTED)
                    }
                }
                .onEach { client ->
                    device.connect(this).collect { parser ->
                        startForeground(1, notifyWithInfo())
                        statusChange(STATUS_CONNECTED)

                        // Bytes from the device go to the client and are broadcast, and bytes
                        // collected from client.read go back to the device.
                        parser.read = { data ->
                            client.write(data)
                            sendData(data)
                        }

                        client.read.collect {
                            parser.write(it)
                        }
                    }
                }.retryWhen { cause, attempt ->
                    cancelNotification()
                    cause.printStackTrace()
                    // Auth and disconnect failures end the flow at once. Any other failure waits 3
                    // s and retries while attempt is below 5. attempt starts at 0, so at most five
                    // retries happen before catch runs.
                    if (cause is AuthException) {
                        showToast(cause.message)
                        false
                    } else if (cause is DisconnectException) {
                        statusChange()
                        showToast("设备已断开")
                        false
                    } else {
                        delay(3000)
                        attempt < 5
                    }
                }
                .catch {
                    // Runs only once retryWhen gives up, and marks the service disconnected.
                    statusChange()
                    it.printStackTrace()
                }))
        }
    }

    // Runs the callback and shows the tips if the status is still unchanged after `during` ms
    private fun waitForStatus(status: Int, tips: String? = null, during: Long = 10 * 1000, callback: () -> Unit) {
        // Example: with during 10000 and status STATUS_CONNECTING, if connect is still 1 when
        // delayFlow emits, the callback runs first and then the tip is shown.
        statusChange(status)
        // This subscription is not stored in lastJob, so setLastJob does not cancel it.
        sub(delayFlow(during).filter { connect == status }.onEach { callback() }) {
            showToast(tips)
        }
    }

    internal fun statusChange(status: Int = STATUS_DISCONNECTED) {
        connect = status
    }

    private fun setLastJob(job: Job?) {
        lastJob?.cancel()
        lastJob = job
    }

    override fun onDestroy() {
        // Broadcasts disconnected before super.onDestroy closes lifeCycleScope.
        statusChange()
        super.onDestroy()
        cancelNotification()
    }

    private fun sendStatus() {
        // Sent only to this package, with RTK_CODE_STATUS and a model of currentDevice and
        // connect.
        sendBroadcast(Intent(RTK_DATA_BROAD).setPackage(packageName).putExtra(RTK_CODE, RTK_CODE_STATUS).putExtra(RTK_STATUS_KEY, newModel(currentDevice, connect)))
    }

    internal fun sendData(data: ByteArray) {
        // Kotlin's String constructor decodes the bytes as UTF-8.
        sendBroadcast(Intent(RTK_DATA_BROAD).setPackage(packageName).putExtra(RTK_CODE, RTK_CODE_DATA).putExtra(RTK_DATA_KEY, String(data)))
    }

    companion object {
        const val STATUS_DISCONNECTED = 0
        const val STATUS_CONNECTING = 1
        const val STATUS_CONNECTED = 2

        const val RTK_CODE = "code"
        const val RTK_STATUS_KEY = "key_blue_device"
        const val RTK_CODE_STATUS = "code_status"

        const val RTK_DATA_KEY = "key_blue_data"
        const val RTK_DATA_BROAD = "blue_data_broad_app"
        const val RTK_CODE_DATA = "code_data"

        private const val FILTER_RTK = "rtk"

        const val FILTER_STATUS = "rtk_status"
        const val FILTER_DEVICE = "device"

        fun newModel(device: BluetoothDevice?, connect: Int): ModelServiceStatus {
            return ModelServiceStatus().also {
                it.device = device
                it.status = connect
            }
        }
    }


}
