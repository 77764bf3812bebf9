package com.galnerio.rtk.utils

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CompletableDeferred

/**
 * Headless fragment that asks the system for permissions; each request completes
 * completableDeferred with one Permission per asked permission, in the asked order.
 */
class PermissionFragment : Fragment() {

    var completableDeferred = CompletableDeferred<List<Permission>>()
        private set

    private var asked: Array<out String> = emptyArray()

    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        completableDeferred.complete(asked.map {
            Permission(it, result[it] == true, shouldShowRequestPermissionRationale(it))
        })
    }

    fun request(vararg permissions: String) {
        completableDeferred = CompletableDeferred()
        asked = permissions
        launcher.launch(arrayOf(*permissions))
    }

    companion object {
        fun newInstance() = PermissionFragment()
    }
}
