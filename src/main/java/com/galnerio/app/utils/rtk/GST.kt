/*
 * Holds per-axis standard deviations from a GST sentence and combines the horizontal two into one
 * accuracy figure.
 */
package com.galnerio.app.utils.rtk

import java.math.BigDecimal
import kotlin.math.sqrt

data class GST(
    var gnss: String = "",
    // 经度方向标准差
    var lngDev: Double = 0.0,
    // 纬度方向标准差
    var latDev: Double = 0.0,
    // 海拔方向标准差
    var altDev: Double = 0.0,
) {

    /**
     * 计算GPS定位定位精度
     */
    val acc: Float
        get() {
            // Root-sum-square of both deviations, capped at 999. Values above 1 are rounded to
            // whole units and smaller ones to 3 places; for example, 3 and 4 give 5.
            val llDiff = sqrt(lngDev * lngDev + latDev * latDev)
            return if (llDiff > 999) 999f
            else if (llDiff > 1) BigDecimal.valueOf(llDiff).setScale(0, BigDecimal.ROUND_HALF_UP).toFloat()
            else BigDecimal.valueOf(llDiff).setScale(3, BigDecimal.ROUND_HALF_UP).toFloat()
        }

    override fun toString(): String {
        return "lngDev: $lngDev, latDev: $latDev, altDev: $altDev"
    }

    companion object {
        const val KEY = "GST"
    }
}
