/*
 * Pads Int and Long values to two digits, so 5 becomes 05.
 */
package com.renvitix.aicompanion.ui.fragment.interactive

import java.text.DecimalFormat

fun Int.toFormatStr(): String {
    return DecimalFormat("00").format(this)
}

fun Long.toFormatStr(): String {
    return DecimalFormat("00").format(this)
}
