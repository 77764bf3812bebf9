/*
 * Holds one permission's name, its grant result and a show-rationale flag.
 */
package com.galnerio.rtk.utils

data class Permission(
    val permission: String,
    val isGranted: Boolean,
    val shouldShowRational: Boolean = false
)
