/*
 * Callback contract for delivering evaluation tips and JSON result strings.
 */
package com.renvitix.aicompanion.utils

interface CallBack {
    fun onChivoxTips(tipId: String)

    fun onCallBack(data: String)
}
