/*
 * Declares module-internal string key constants, split into an RTK group and an account group.
 */
package com.galnerio.rtk.service

/**
 * RTK keys cover address, port, mount, account, password and locate mode.
 */
internal const val KEY_RTK_IP = "rtk_ip"
internal const val KEY_RTK_PORT = "rtk_port"
internal const val KEY_RTK_MOUNT = "rtk_mount"
internal const val KEY_RTK_ACCOUNT = "rtk_account"
internal const val KEY_RTK_PASSWORD = "rtk_password"
internal const val KEY_RTK_LOCATE_MODE = "rtk_mode"

/**
 * Account keys mirror the RTK keys except locate mode and add an expiry-time key.
 */
internal const val KEY_ACCOUNT_IP = "account_ip"
internal const val KEY_ACCOUNT_PORT = "account_port"
internal const val KEY_ACCOUNT_MOUNT = "account_mount"
internal const val KEY_ACCOUNT_ACCOUNT = "account_account"
internal const val KEY_ACCOUNT_PASSWORD = "account_password"
internal const val KEY_ACCOUNT_EXPIRE_TIME = "account_expire_time"
