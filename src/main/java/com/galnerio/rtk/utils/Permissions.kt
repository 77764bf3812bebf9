/*
 * Extension wrappers that let an activity or fragment request runtime permissions by passing
 * itself to PermissionFlow. The request variants emit one list of Permission results, and the
 * requestEach variants emit Permission values one by one.
 */
package com.galnerio.rtk.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.Flow

fun FragmentActivity.permissionsRequest(vararg permissionsToRequest: String): Flow<List<Permission>> = PermissionFlow.request(
    this,
    *permissionsToRequest,
)

fun FragmentActivity.permissionsRequestEach(vararg permissionsToRequest: String): Flow<Permission> = PermissionFlow.requestEach(
    this,
    *permissionsToRequest,
)

fun Fragment.permissionsRequest(vararg permissionsToRequest: String): Flow<List<Permission>> = PermissionFlow.request(
    this,
    *permissionsToRequest,
)

fun Fragment.permissionsRequestEach(vararg permissionsToRequest: String): Flow<Permission> = PermissionFlow.requestEach(
    this,
    *permissionsToRequest,
)
