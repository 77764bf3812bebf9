/*
 * Callback for authentication results and raw received byte buffers.
 */
package com.galnerio.app.utils.rtk

interface IDataListener {
    fun onAuth(authed: Boolean, msg: String)

    fun onData(buffer: ByteArray)
}
