/*
 * Holds mutable caster settings: address, port, credentials, mount point.
 */
package com.galnerio.rtk.service

data class NtripConfig(
    var ip: String = "",
    var port: Int = 0,
    var username: String = "",
    var password: String = "",
    var mountPoint: String = ""
)
