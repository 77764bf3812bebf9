/*
 * Holds the fields of one GGA position sentence as filled by GNSSParser.parseGAA; any field the
 * sentence leaves empty keeps its default.
 */
package com.galnerio.app.utils.rtk

data class GGA(var gnss: String = "",
               var status: Int = 0,
               var latitude: Double = 0.0,
               var longitude: Double = 0.0,
               var altitude: Double = 0.0,
               var sate: Int = 0,
               var hdop: Float = 99.0f,
               var accuracy: Float = 999.0f,
               var age: String = "-",
               var time: String = "-"
) {

    /**
     * Looks up the fix quality code in STATUS, so any code outside 0 to 6 yields null.
     */
    val statusText: String?
        get() = STATUS[status]

    override fun toString(): String {
        return "[$time] 卫星:$sate 状态:$statusText 精度:$accuracy\n" +
                "$longitude, $latitude, $altitude"
    }

    companion object {
        const val KEY = "GGA"

        private val STATUS = mutableMapOf<Int,String>().apply {
            put(0, "未定位")
            put(1, "单点定位")
            put(2, "伪距差分")
            put(3, "无效PPS")
            put(4, "固定解")
            put(5, "浮点解")
            put(6, "正在估算")
        }
    }
}
