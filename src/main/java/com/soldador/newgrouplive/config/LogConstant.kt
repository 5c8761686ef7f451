/*
 * Holds the prefix for liandui log tags, read as LogConstant.Liandui.TAG.
 */
package com.soldador.newgrouplive.config

class LogConstant {

    interface Liandui {
        companion object {
            const val TAG = "LianDui_"
        }
    }

}
