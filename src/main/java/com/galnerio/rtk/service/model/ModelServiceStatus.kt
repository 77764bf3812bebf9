/*
 * Carries a Bluetooth device and an integer status between Android components in a Parcel; the
 * companion CREATOR rebuilds instances through the Parcel constructor.
 */
package com.galnerio.rtk.service.model

import android.bluetooth.BluetoothDevice
import android.os.Parcel
import android.os.Parcelable

class ModelServiceStatus() : Parcelable {
    var device: BluetoothDevice? = null
    var status: Int = 0
    /**
     * Reads in the same order that writeToParcel writes: device first, then status.
     */
    constructor(parcel: Parcel) : this() {
        device = parcel.readParcelable(BluetoothDevice::class.java.classLoader)
        status = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(device, flags)
        parcel.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this creator through the static field named CREATOR when it unmarshals an
     * instance.
     */
    companion object CREATOR : Parcelable.Creator<ModelServiceStatus> {
        override fun createFromParcel(parcel: Parcel): ModelServiceStatus {
            return ModelServiceStatus(parcel)
        }

        override fun newArray(size: Int): Array<ModelServiceStatus?> {
            return arrayOfNulls(size)
        }
    }
}
