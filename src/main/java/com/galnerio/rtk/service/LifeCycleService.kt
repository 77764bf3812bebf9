/*
 * Serves as a base for started services: it owns a coroutine scope on the main dispatcher that
 * onDestroy closes before the platform teardown. sub launches a flow into that scope, calls block
 * for each value and returns the Job. showToast shows long toasts.
 */
package com.galnerio.rtk.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.text.TextUtils
import android.widget.Toast
import com.galnerio.rtk.utils.SafeCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

open class LifeCycleService : Service() {
    /**
     * 生命周期协程
     */
    protected val lifeCycleScope = SafeCoroutineScope(Dispatchers.Main.immediate)

    /**
     * 安全协程 避免页面关闭后还存在延迟
     */
    override fun onDestroy() {
        lifeCycleScope.close()
        super.onDestroy()
    }

    protected fun showToast(msg: String?) {
        // Null or empty messages show no toast.
        if (!TextUtils.isEmpty(msg))
            Toast.makeText(
                this,
                msg,
                Toast.LENGTH_LONG
            ).show()
    }

    /**
     * 订阅一个流 直接发射值到onEach的block
     */
    protected fun <T> sub(flow: Flow<T>, block: (T) -> Unit = {}) = flow.onEach { block.invoke(it) }
        .launchIn(lifeCycleScope)

    /**
     * Returning null refuses binding, so clients only start and stop the service.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

}
