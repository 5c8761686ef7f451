package com.dalnora.builder

/**
 * Holds the BI configuration once Builder.apply() has run (null before).
 */
class GSConstants {
    companion object {
        var p: LogParams? = null

        val P: LogParams?
            @JvmName("getUpperP") get() = p

        @JvmName("getParams")
        fun getP(): LogParams? = p
    }
}
