/*
 * Pairs two byte-array callbacks, both defaulting to no-ops.
 */
package com.galnerio.rtk.service

data class ReadWrite(
    var read: (ByteArray) -> Unit = {},
    var write: (ByteArray) -> Unit = {}
)
