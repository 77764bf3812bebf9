package com.galnerio.rtk.service

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.galnerio.rtk.utils.doPost
import com.galnerio.rtk.utils.shp
import com.galnerio.rtk.utils.rtk.NtripClient

import java.nio.ByteBuffer
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.withContext

import org.json.JSONObject

private const val notifyUUID = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E"
private const val serviceUUID = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E"
private const val writeUUID = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E"

/**
 * 用于连接并交互蓝牙设备
 * @receiver BluetoothDevice 蓝牙设备类，用于交互
 * @return Flow<ReadWrite>
 */
@SuppressLint("MissingPermission")
fun BluetoothDevice.connect(ctx: Context): Flow<ReadWrite> = callbackFlow<ReadWrite> {

    //Buffer 用于缓冲需要向蓝牙写入的数据
    var writeBuffer: ByteBuffer? = null
    // The collector writes on its own thread and write completions arrive on the Bluetooth thread:
    // writeBuffer is read and changed under this lock only.
    val writeLock = Any()

    /**
     * 从buffer里最多读取100byte数据 下一次需要重新执行此函数
     * 当buffer读完的时候，把writeBuffer置为null
     * @param buffer 从这个buffer中读取
     * @param shouldRead 最多读取多少 默认100
     * @return 返回读取到的字节
     */
    fun readLittle(buffer: ByteBuffer, shouldRead: Int = 100): ByteArray {
        // Takes at most shouldRead bytes, so a 250-byte buffer goes out as 100, 100 and 50 bytes
        // over three writes.
        val len = shouldRead.coerceAtMost(buffer.remaining())
        val r = ByteArray(len)
        buffer.get(r)
        // Clearing writeBuffer after the last chunk is what lets rw.write accept the next payload.
        if (!buffer.hasRemaining()) writeBuffer = null
        return r
    }

    /**
     * 缓冲执行BLE写入
     */
    fun BluetoothGatt.doWrite(characteristic: BluetoothGattCharacteristic) = synchronized(writeLock) {
        //如果缓冲有数据
        if (writeBuffer != null) {
            //读取下次需要写入的数据
            val b = readLittle(writeBuffer!!)
            characteristic.value = b
            writeCharacteristic(characteristic)
        }
    }

    //ReadWrite 为对外读写接口 通过流传递
    val rw = ReadWrite()

    //GattCallback GATT回调
    val gattCallback = object : BluetoothGattCallback() {

        //蓝牙状态改变回调
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            Log.d("onChange","status:$status  newState:$newState")
            when (newState) {
                // Either state cancels the flow's collection with DisconnectException (the
                // collector may be busy with the ReadWrite it got), which runs awaitClose and
                // closes the gatt.
                BluetoothGatt.STATE_DISCONNECTED, 8 -> coroutineContext.job.parent?.cancel(DisconnectException())
                //连接上之后 调用此法获取一些服务 通过回调 onMtuChanged 提供
                BluetoothGatt.STATE_CONNECTED -> gatt.requestMtu(128)
            }
        }

        //当发生write操作后回调
        override fun onCharacteristicWrite(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            Log.d("ble", "onWrite status:${status}")
            // Each write completion sends the next chunk, so only one write is outstanding on the
            // characteristic at a time.
            gatt.doWrite(characteristic)
        }

        //与 onConnectionStateChange 配合 调用 requestMtu(n) 后 回调
        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            // Services are discovered only after the MTU exchange, so writing starts after the
            // 128-byte MTU request has been answered.
            gatt.discoverServices()
        }

        //当频有了变化，调用此处，通过rw的read发送到外部
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            super.onCharacteristicChanged(gatt, characteristic)
            rw.read(characteristic.value)
        }

        // If the service or either characteristic is missing, rw is never emitted and collectors
        // wait until disconnect.
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            //服务
            val service = gatt.getService(UUID.fromString(serviceUUID)) ?: return
            //写服务
            val writeCh = service.getCharacteristic(UUID.fromString(writeUUID))?:return
            //写类型，这里用的是 WRITE_TYPE_DEFAULT
            writeCh.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            //频消息服务
            val notifyCh = service.getCharacteristic(UUID.fromString(notifyUUID))?:return
            //启用频消息服务
            gatt.setCharacteristicNotification(notifyCh, true)
            val d = notifyCh.descriptors[0]
            d?.let {descriptor ->
                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            }
            //写入 Descriptor
            gatt.writeDescriptor(d)
            // A new payload is taken only while no earlier buffer is pending; otherwise bt is
            // ignored.
            rw.write = { bt ->
                synchronized(writeLock) {
                    if (writeBuffer == null) {
                        writeBuffer = ByteBuffer.wrap(bt)
                        gatt.doWrite(writeCh)
                    }
                }
            }
        }

        // A characteristic write started while the descriptor write is pending would fail with no
        // callback, so rw is emitted only once the descriptor is written; collectors can write at once.
        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            trySendBlocking(rw)
        }
    }

    //连接蓝牙
    val gatt = this@connect.connectGatt(ctx, false, gattCallback)

    //当 ReadWrite 这个流 close 时调用一下 gatt.close() 清理gatt内存
    awaitClose{gatt.close()}

}

fun Context.rtkConfigFlow(mac: String?): Flow<NtripClient> = callbackFlow<NtripClient> {
    val ip = this@rtkConfigFlow.shp.getString("rtk_ip", null)
    val port = this@rtkConfigFlow.shp.getString("rtk_port", null)
    val mount = this@rtkConfigFlow.shp.getString("rtk_mount", null)
    val account = this@rtkConfigFlow.shp.getString("rtk_account", null)
    val password = this@rtkConfigFlow.shp.getString("rtk_password", null)
    // If any of the five saved settings is null or empty, a shared account is requested for this
    // mac instead.
    withContext(Dispatchers.IO) {
        //任一自定义配置为空时，向服务器获取共享账号
        if (arrayOf(
                ip, port,
                mount, account,
                password
            ).any { TextUtils.isEmpty(it) }
        ) {
            val result = doPost(
                "https://api.rtk-share.example/shareAccount/use",
                "{\"mac\":\"${mac}\"}"
            )
            // Throws if the reply has no "data" object, which fails the flow.
            val data = JSONObject(result).getJSONObject("data")
            channel.trySendBlocking(
                NtripClient(
                    NtripConfig(
                        data.getString("serverUrl"),
                        data.getInt("serverPort"),
                        data.getString("name"),
                        data.getString("password"),
                        data.getString("mountPoint")
                    )
                )
            )
        } else {
            // Here the stored settings are used, so port must be numeric or toInt throws.
            channel.trySendBlocking(
                NtripClient(NtripConfig(
                    ip!!,
                    port?.toInt() ?: 0,
                    account!!,
                    password!!,
                    mount!!))
            )
        }
    }
    // Keeps the flow open after its single value until the collector cancels.
    awaitClose {

    }
}
