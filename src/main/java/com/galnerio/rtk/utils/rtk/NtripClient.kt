package com.galnerio.rtk.utils.rtk

/**
 * 10_000 ms gives 10 seconds.
 */
const val CONNECT_TIMEOUT = 10_000 //ms
