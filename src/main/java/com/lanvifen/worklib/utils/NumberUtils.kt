/*
 * Number helpers: lenient text-to-int parsing with a fallback, and fixed-scale decimal division
 * rounded half up.
 */
package com.lanvifen.worklib.utils

import java.math.BigDecimal

class NumberUtils {

    companion object {
        fun parseIntOrDefault(obj: Any?, default: Int): Int {
            if (obj != null) {
                if ("".equals(obj.toString().trim { it <= ' ' })) {
                    return default
                } else {
                    try {
                        // Parsing through Double accepts "3.9" and truncates it to 3 ("-2.7" to
                        // -2); values beyond Int's range saturate at its limits.
                        return obj.toString().trim { it <= ' ' }.toDouble().toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            return default
        }

        fun divideScaled(v1: Double, v2: Double, scale: Int): Double {
            if (scale < 0) {
                throw IllegalArgumentException(
                    "The scale must be a positive integer or zero"
                )
            }

            // toString gives BigDecimal the short decimal form, so 0.1 stays 0.1; 2 divided by 3
            // at scale 2 yields 0.67, and a zero v2 throws ArithmeticException.
            val m1 = BigDecimal(v1.toString())
            val m2 = BigDecimal(v2.toString())
            val oneVal = m1.divide(m2, scale, BigDecimal.ROUND_HALF_UP)

            return oneVal.toDouble()
        }
    }
}
