/*
 * Turns raw receiver lines into GGA, GST and Info objects. Each parse method stores the raw line,
 * splits it by a fixed separator and fills only non-empty fields. It calls onData once, and only
 * when the line has enough parts and its first part contains that type's KEY. No state is kept
 * between calls, so they may come in any order.
 */
package com.galnerio.app.utils.rtk

import java.math.BigDecimal
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

class GNSSParser {

    /**
     * 解析 GGA 语句，成功时回调 onData
     */
    fun parseGAA(originGNSS: String, onData: (GGA) -> Unit) {
        val gga = GGA(gnss = originGNSS)
        val gngga: List<String> = originGNSS.split(",")
        // Indices up to 13 are read. A non-numeric field throws out of the method before onData
        // runs.
        if (gngga.size >= 15 && gngga[0].contains(GGA.KEY)) {
            // UTC时间
            if (gngga[1].isNotEmpty()) {
                // The fixed date prefix lets the hhmmss.ss time parse as a LocalDateTime. For
                // example, 083015.00 becomes 08:30:15 UTC and is then shifted to the device zone.
                // A fraction without exactly two digits fails to parse.
                val utc = "000101${gngga[1]}"
                val zoneDt = LocalDateTime.parse(
                    utc,
                    DateTimeFormatter.ofPattern("yyMMddHHmmss.SS")
                )
                val time = ZonedDateTime.of(zoneDt, ZoneOffset.UTC)
                    .withZoneSameInstant(ZoneId.systemDefault())
                    .toLocalTime()
                    .format(DateTimeFormatter.ofPattern("HH:mm:ss"))
                gga.time = time
            }

            // 纬度
            if (gngga[2].isNotEmpty() && gngga[3].isNotEmpty()) {
                val dirLati = gngga[3]
                // Converts ddmm.mmmm to decimal degrees. For 3110.4567, dividing by 100 gives
                // 31.104567 with a whole part of 31. Then 0.104567 * 100 / 60 = 0.17427833, which
                // gives 31.17427833 at 8 places.
                val lati = gngga[2].toDouble().div(100)
                val tmpLati = lati.toInt().toDouble()
                gga.latitude = BigDecimal.valueOf(tmpLati + (lati - tmpLati) * 100 / 60)
                    .setScale(8, BigDecimal.ROUND_HALF_UP)
                    .toDouble()
                if (dirLati == "S") gga.latitude = -gga.latitude
            }

            // 经度
            if (gngga[4].isNotEmpty() && gngga[5].isNotEmpty()) {
                val dirLong = gngga[5]
                // Same minutes-to-degrees conversion as latitude, applied to dddmm.mmmm.
                val long = gngga[4].toDouble().div(100)
                val tmpLong = long.toInt().toDouble()
                gga.longitude = BigDecimal.valueOf(tmpLong + (long - tmpLong) * 100 / 60)
                    .setScale(8, BigDecimal.ROUND_HALF_UP)
                    .toDouble()
                if (dirLong == "W") gga.longitude = -gga.longitude
            }

            // 定位状态
            if (gngga[6].isNotEmpty())
                gga.status = gngga[6].toInt()

            // 卫星数
            if (gngga[7].isNotEmpty())
                gga.sate = gngga[7].toInt()

            // HDOP
            if (gngga[8].isNotEmpty())
                gga.hdop = gngga[8].toFloat()

            // 海拔
            if (gngga[9].isNotEmpty()) {
                val alti = gngga[9].toDouble()
                // 大地水准面差距只做解析，不计入海拔
                if ("" != gngga[11]) gngga[11].toDouble()
                // The value is the altitude exactly as reported, without adding geoid separation.
                gga.altitude = BigDecimal(alti).setScale(5, BigDecimal.ROUND_HALF_EVEN).toDouble()
            }

            // 差分延迟
            if (gngga[13].isNotEmpty())
                gga.age = "${gngga[13]}s"

            onData.invoke(gga)
        }
    }

    /**
     * 解析 GST 语句，成功时回调 onData
     */
    fun parseGST(originGNSS: String, onData: (GST) -> Unit) {
        val gst = GST(gnss = originGNSS)
        val gngst: List<String> = originGNSS.split(",")
        // Only the latitude and longitude deviations at indices 6 and 7 are read.
        if (gngst.size >= 9 && gngst[0].contains(GST.KEY)) {
            // 纬度方向标准差
            if (gngst[6].isNotEmpty())
                gst.latDev = gngst[6].toDouble()
            // 经度方向标准差
            if (gngst[7].isNotEmpty())
                gst.lngDev = gngst[7].toDouble()

            onData.invoke(gst)
        }
    }

    /**
     * BATVAL: 401
     */
    fun parseInfo(originGNSS: String, onData: (Info) -> Unit) {
        val info = Info(originGNSS)
        // A line such as "BATVAL: 401" splits into the key and " 401", which is trimmed to 401.
        val batval = originGNSS.trim().split(":")
        if (batval.size >= 2 && batval[0].contains(Info.KEY)) {
            // 电池电压
            if (batval[1].isNotEmpty())
                info.batVal = batval[1].trim().replace("\r\n","").toInt()

            onData.invoke(info)
        }
    }
}
