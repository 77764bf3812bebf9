/*
 * A coroutine scope whose children fail independently under a SupervisorJob, with uncaught errors
 * sent to UncaughtCoroutineExceptionHandler.
 */
package com.galnerio.rtk.utils

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

class SafeCoroutineScope(context: CoroutineContext) : CoroutineScope, Closeable {
    override val coroutineContext: CoroutineContext = SupervisorJob() + context + UncaughtCoroutineExceptionHandler()
    override fun close() {
        // Only the children are cancelled, so the SupervisorJob stays active and the scope can
        // launch again after close.
        coroutineContext.cancelChildren()
    }
}
