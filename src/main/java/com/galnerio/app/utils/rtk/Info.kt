/*
 * Battery voltage reading from a BATVAL line, mapped to a percentage string.
 */
package com.galnerio.app.utils.rtk

data class Info(var gnss: String = "",
                var batVal: Int = -1
) {

    val batValStr: String
        get() {
            // After dividing by 10, 380..399 maps to 80..99 and 360..379 to 50..69. The range
            // 340..359 maps to 0..38 in steps of 2, so for example 3700 gives 60.
            val p = batVal / 10
            return when {
                p >= 400 -> "100"
                p in 380..399 -> "${(p - 380) * 1 + 80}"
                p in 360..379 -> "${(p - 360) * 1 + 50}"
                p in 340..359 -> "${(p - 340) * 2}"
                p > -1 -> "0"
                else -> "-"
            }
        }

    override fun toString(): String {
        return "batVal: $batVal"
    }

    companion object {
        const val KEY = "BATVAL"
    }
}
