/*
 * Flow operators that batch, throttle or drop values, and adapters that turn broadcast intents and
 * view clicks into callback flows. The stateful operators build their state inside flow {}, so
 * each collection gets its own batch, timestamp or channel. dropOn gets its busy window from a
 * delay placed after dropIfBusy.
 */
package com.galnerio.rtk.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transform

suspend fun <T> FlowCollector<T?>.emitIt(t: T? = null) {
    emit(t)
}

// Collects values into a batch; the pending batch is discarded when no value arrives within [time].
fun <T> Flow<T>.bucket(capacity: Int, time: Long = Long.MAX_VALUE, onSave: (Int) -> Unit = {}): Flow<List<T>> =
    flow {
        coroutineScope {
            val buk = ArrayList<T>(capacity)
            var job: Job? = null
            collect {
                // Each arrival restarts the timer, so time counts from the latest value, not from
                // the start of the batch.
                job?.cancel()
                job = launch {
                    delay(time)
                    buk.clear()
                }
                // A batch is emitted once the incoming value would make it capacity long; with
                // capacity 3, a and b are stored (onSave gets 1, then 2) and c emits [a, b, c].
                if(buk.size < capacity - 1) {
                    buk.add(it)
                    onSave(buk.size)
                } else {
                    emit(buk + it)
                    buk.clear()
                }
            }
            // the upstream has ended: the pending timer must not keep the flow open
            job?.cancel()
        }
    }

/**
 * block runs for each value and once more when the flow ends, whether normally or not.
 */
inline fun <T> Flow<T>.onBack(crossinline block: () -> Unit): Flow<T> = onEach { block() }.onCompletion { block() }

inline fun <T> Iterable<T>.allin(predicate: (T) -> Boolean): Boolean {
    if (this is Collection && isEmpty()) return true
    for (element in this) if (!predicate(element)) return false
    return true
}

fun <T> Flow<T>.holdUntil(time: Long, unit: TimeUnit = TimeUnit.SECONDS): Flow<T> = flow {
    coroutineScope {
        var lastEmitDateTime = 0L
        collect {
            val current = System.currentTimeMillis()
            // Early values are dropped, not delayed; with time 1 second, values at 0, 400 and 1200
            // ms emit the first and the third.
            if(current - lastEmitDateTime >= unit.toMillis(time)){
                emit(it)
                lastEmitDateTime = current
            }
        }
    }
}

fun delayFlow(during: Long) = flowOf(during).onEach { delay(it) }

fun Context.broadFlowSync(filter: String) = broadFlow(filter, true)
fun Context.broadFlow(filter: String, sync: Boolean = false) = callbackFlow {
    val br = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                if (sync)
                    // trySendBlocking blocks the receiving thread while the buffer is full;
                    // trySend drops the intent instead.
                    trySendBlocking(it)
                else
                    trySend(it)
            }
        }
    }
    registerReceiver(br, IntentFilter(filter))
    awaitClose {
        unregisterReceiver(br)
    }
}

inline fun <reified T: View> T.clickFlow() = callbackFlow {
    setOnClickListener {
        trySend(this@clickFlow)
    }

    awaitClose()
}

fun <T> Flow<T>.dropIfBusy(drop: Boolean): Flow<T> = flow {
    coroutineScope {
        // With RENDEZVOUS, trySend succeeds only while the consumer waits in receive, so values
        // arriving during a downstream emit are dropped; UNLIMITED keeps them all, in order.
        produce(capacity = if(drop) Channel.RENDEZVOUS else Channel.UNLIMITED) {
            collect {
                trySend(it)
            }
        }.consumeEach {
            emit(it)
        }

    }
}

fun <T> Flow<T>.dropOn(time: Long): Flow<T> = flow {
    collect {emit(it)}
}.dropIfBusy(true).onEach {
    delay(time)
}

inline fun <T> Flow<T>.onNext(crossinline action: suspend (T) -> Unit): Flow<T> = transform {
    action(it)
    emit(it)
}
