/*
 * Wraps runtime permission requests in cold Flows: on collection, a tagged PermissionFragment is
 * attached to a fragment manager, asked for the permissions, and its completableDeferred is
 * awaited. The fragment overloads use that fragment's child manager and the activity overloads use
 * its support manager; request emits the results as one list, while requestEach emits one
 * Permission at a time.
 */
package com.galnerio.rtk.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

object PermissionFlow {
    /**
     * This tag lets the helper fragment be found again, so each manager reuses a single instance.
     */
    private val FRAGMENT_TAG = PermissionFragment::class.java.simpleName

    internal fun request(
        fragment: Fragment,
        vararg permissionsToRequest: String
    ) = request(fragment.childFragmentManager, *permissionsToRequest)

    internal fun request(
        activity: FragmentActivity,
        vararg permissionsToRequest: String
    ) = request(activity.supportFragmentManager, *permissionsToRequest)

    internal fun requestEach(
        fragment: Fragment,
        vararg permissionsToRequest: String
    ) = requestEach(fragment.childFragmentManager, *permissionsToRequest)

    internal fun requestEach(
        activity: FragmentActivity,
        vararg permissionsToRequest: String
    ) = requestEach(activity.supportFragmentManager, *permissionsToRequest)

    private fun request(
        fragmentManager: FragmentManager,
        vararg permissionsToRequest: String
    ) = flow<List<Permission>> {
        // The fragment is attached before the empty check, so collecting with no permissions still
        // adds it and then completes without emitting.
        val permissionRequestFragment = createFragment(fragmentManager)
        if (permissionsToRequest.isEmpty()) return@flow

        permissionRequestFragment.request(*permissionsToRequest)
        val permissions = permissionRequestFragment.completableDeferred.await()
        // An empty result emits nothing, so collectors never receive an empty list.
        if (permissions.isNotEmpty()) {
            emit(permissions)
        }
    }

    private fun requestEach(
        fragmentManager: FragmentManager,
        vararg permissionsToRequest: String
    ) = flow<Permission> {
        val permissionRequestFragment = createFragment(fragmentManager)
        if (permissionsToRequest.isEmpty()) return@flow

        permissionRequestFragment.request(*permissionsToRequest)
        val permissions = permissionRequestFragment.completableDeferred.await()
        for (permission in permissions) {
            emit(permission)
        }
    }

    /**
     * Reuses the fragment already tagged in this manager or creates a new one; commitNow attaches
     * it synchronously, so it is added before request is called on it.
     */
    private fun createFragment(fragmentManager: FragmentManager): PermissionFragment {
        var permissionRequestFragment =
            fragmentManager.findFragmentByTag(FRAGMENT_TAG) as PermissionFragment?
        if (permissionRequestFragment == null) {
            permissionRequestFragment = PermissionFragment.newInstance()
        }
        if (!permissionRequestFragment.isAdded) {
            fragmentManager.beginTransaction()
                .add(permissionRequestFragment, FRAGMENT_TAG)
                .commitNow()
        }
        return permissionRequestFragment
    }
}
