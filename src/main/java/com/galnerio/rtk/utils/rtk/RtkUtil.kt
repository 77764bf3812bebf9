/*
 * Helpers for Bluetooth LE scanning and for parsing GNSS receiver text. scanBluetooth passes the
 * device from every scan result to a callback. The three parse...WithBack functions share
 * parseEach, which feeds each line of a passage to one GNSSParser method and logs and skips any
 * line whose parse throws, so the later lines still arrive.
 */
package com.galnerio.rtk.utils.rtk

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.util.Log
import com.galnerio.app.utils.rtk.GGA
import com.galnerio.app.utils.rtk.GNSSParser
import com.galnerio.app.utils.rtk.GST
import com.galnerio.app.utils.rtk.Info

/**
 * 扫描低功耗蓝牙设备，每个扫描结果的设备交给 onFound
 */
@SuppressLint("MissingPermission")
fun scanBluetooth(context: Context, onFound: (BluetoothDevice) -> Unit) {
    val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    // Returns without scanning if the device has no Bluetooth adapter or no LE scanner is
    // available.
    val scanner = manager.adapter?.bluetoothLeScanner ?: return
    scanner.startScan(object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            onFound(result.device)
        }
    })
}

/**
 * 把收到的一段数据拆成语句，逐句解析，每句解析成功回调一次
 */
private fun <T> parseEach(passage: String, parse: (String, (T) -> Unit) -> Unit, onData: (T) -> Unit) {
    // Trimming after the split on \n also drops the \r of \r\n endings, so "BATVAL: 3900\r\n"
    // yields the one sentence "BATVAL: 3900", and blank lines are never parsed.
    passage.split("\n").map { it.trim() }.filter { it.isNotEmpty() }.forEach { sentence ->
        try {
            parse(sentence, onData)
        } catch (e: Exception) {
            Log.w("RtkUtil", "skip sentence: $sentence", e)
        }
    }
}

fun parseInfoWithBack(passage: String, onData: (Info) -> Unit) = parseEach(passage, GNSSParser()::parseInfo, onData)

fun parseGGAWithBack(passage: String, onData: (GGA) -> Unit) = parseEach(passage, GNSSParser()::parseGAA, onData)

fun parseGSTWithBack(passage: String, onData: (GST) -> Unit) = parseEach(passage, GNSSParser()::parseGST, onData)
