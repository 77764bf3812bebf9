/*
 * Posts a string as a UTF-8 JSON body and returns the response text; the connect and read steps
 * each time out after 15 seconds.
 */
package com.galnerio.rtk.utils

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

fun doPost(httpUrl: String, param: String?): String {
    val conn = URL(httpUrl).openConnection() as HttpURLConnection
    conn.requestMethod = "POST"
    conn.connectTimeout = 15000
    conn.readTimeout = 15000
    conn.doOutput = true
    conn.doInput = true

    conn.setRequestProperty("Content-Type", "application/json")
    // Send request
    conn.outputStream.use { it.write(param?.toByteArray(charset("UTF-8"))) }
    conn.connect()
    if (conn.responseCode == HttpURLConnection.HTTP_OK) {
        // Only status 200 reads the body, and its lines are rejoined with ", " in place of line
        // breaks; any other status returns an empty string.
        return BufferedReader(InputStreamReader(conn.inputStream, "UTF-8")).use { it.readLines() }
                .joinToString()
    } else {
        return ""
    }
}
