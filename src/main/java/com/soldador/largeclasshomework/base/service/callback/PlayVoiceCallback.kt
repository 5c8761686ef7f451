/*
 * Listener with one method, called with an integer tag on completion.
 */
package com.soldador.largeclasshomework.base.service.callback

interface PlayVoiceCallback {
    fun onCompletion(tag:Int)
}
