/*
 * Keeps a TCP connection to an NTRIP caster, sends a Basic-auth HTTP request and streams the
 * caster's bytes to collectors. Collecting read opens the socket, then runs a writer and a polling
 * reader on it. Until a reply containing "ICY 200 OK" sets auth, every queued write is replaced by
 * the auth request, and a 401 reply fails the flow. The socket and auth flag are shared across
 * collections and reset when the socket flow closes.
 */
package com.galnerio.rtk.utils.rtk

import android.util.Base64
import android.util.Log
import com.galnerio.rtk.service.AuthException
import com.galnerio.rtk.service.NtripConfig
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

const val CONNECT_TIMEOUT = 10_000 //ms

class NtripClient(private val info: NtripConfig) {

    private var socket: Socket? = null
    private var auth = false

    /**
     * Holds up to 5 replayed plus 5 extra buffered writes, so queued data waits here until a
     * socket writer collects it.
     */
    private val writeFlow = MutableSharedFlow<ByteArray>(5, 5, BufferOverflow.SUSPEND)

    /**
     * Uses tryEmit so callers never suspend; its Boolean result is not checked.
     */
    val write: (ByteArray) -> Unit = { data:ByteArray ->
        writeFlow.tryEmit(data)
    }

    /**
     * Reads up to the byte count available() reports at that moment.
     */
    private fun getBytes(input: InputStream): ByteArray {
        val counts = input.available()
        val bytes = ByteArray(counts)
        input.read(bytes, 0, counts)
        return bytes
    }

    /**
     * Base64.DEFAULT ends with a newline, which the substring drops, e.g. "u:p" encodes to
     * "dTpw\n" and becomes "dTpw".
     */
    private fun getAuthStr():ByteArray{
        val authStr = "${info.username}:${info.password}".toByteArray().let {
            Base64.encodeToString(it, Base64.DEFAULT)
        }.run {
            substring(0, this.length - 1)
        }

        // The final empty "\r\n" ends the request headers.
        return "GET /${info.mountPoint} HTTP/1.1\r\n".let {
            it + "User-Agent: NTRIP sampleapp\r\n"
        }.let {
            it + "Accept: */*\r\nConnection: close\r\n"
        }.let {
            it + "Authorization: Basic ${authStr}\r\n"
        }.let {
            it + "\r\n"
        }.toByteArray()
    }

    private  fun getSocketFlow():Flow<Socket> =
        callbackFlow<Socket?> {
            // Locking on the client lets concurrent collections reuse one socket instead of each
            // opening its own.
            synchronized(this@NtripClient) {
                //创建socket
                if(socket == null) {
                    socket = Socket()
                    socket?.tcpNoDelay = true
                }


                // Each connect attempt throws if it takes longer than CONNECT_TIMEOUT (10 s),
                // which ends the flow with that error.
                while(true){
                    if(socket?.isConnected == true) break
                    //连接服务器
                    socket?.connect(
                        InetSocketAddress(
                            InetAddress.getByName(info.ip),
                            info.port
                        ), CONNECT_TIMEOUT
                    )

                }


                trySendBlocking(socket)
            }

            // Clearing socket and auth here makes the next collection reconnect and send the auth
            // request again.
            awaitClose {
                socket?.close()
                socket = null
                auth = false
            }
        }.flowOn(Dispatchers.IO)
        .filterNotNull()

    @OptIn(ExperimentalCoroutinesApi::class)
    val read: Flow<ByteArray>
        get() =
        getSocketFlow()
            .flatMapLatest {socket ->
                flow<ByteArray> {
                    try {
                        coroutineScope {
                            //发送数据
                            launch {
                                val output = withContext(Dispatchers.IO) {
                                    socket.getOutputStream()
                                }

                                // Before auth, the writer waits 5 s after each send, so the auth
                                // request repeats at that interval; after auth the wait is 1 s.
                                writeFlow.map {
                                    if(!auth) getAuthStr() else it
                                }.onEach{
                                    val text = String(it)
                                    // keep credentials of the auth request out of the log
                                    log("send: " + if (text.contains("Authorization: Basic")) "<auth request>" else text)
                                }
                                .onEach { output.write(it) }
                                .onEach { output.flush() }
                                .collect{delay(if(auth) 1000 else 5000)}
                            }

                            //接受数据
                            val input = withContext(Dispatchers.IO) {
                                socket.getInputStream()
                            }

                            // Polls every 10 ms rather than blocking in read, so the loop reaches
                            // a suspension point and cancellation can stop it.
                            while(true){
                                if(input.available() > 0) emit(getBytes(input)) else delay(10)
                            }
                        }
                    } catch (e: IOException) {
                        // awaitClose closed the socket: the flow is being cancelled, so end with that cancellation
                        if (socket.isClosed) awaitCancellation() else throw e
                    }
                }
            }
            .onEach {
                // Sets auth from any chunk containing the success line, which switches the writer
                // to forwarding real data.
                if(String(it).contains("ICY 200 OK")){
                    log("rtk auth OK: ${String(it)}")
                    auth = true
                }
            }
            .onEach {
                // A "401" only fails the flow while auth is false, so later data bytes containing
                // "401" do not.
                if(!auth && String(it).contains("401")){
                    log("rtk auth 401: ${String(it)}")
                    throw AuthException()
                }
            }
            .filter{ it.isNotEmpty() && !String(it).contains("ICY 200 OK") }
            .onEach { log("socket read data: ${String(it)}") }
            .flowOn(Dispatchers.IO)


    private fun log(msg: String) = Log.d("socket", msg)

}
