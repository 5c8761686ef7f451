/*
 * Hands back an optional string result when recording stops.
 */
package com.renvitix.aicompanion.utils

interface StopRecordCallBack {

    fun onCallBack(data: String?)

}
