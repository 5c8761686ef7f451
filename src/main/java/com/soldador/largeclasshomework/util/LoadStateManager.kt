/*
 * Tracks two independent load flags in one bit mask: server data uses bit 0x01 and web content
 * uses bit 0x02. Success calls set a bit, and error and reset calls clear it.
 */
package com.soldador.largeclasshomework.util

class LoadStateManager {

    private var mLoadStatus = 0x00

    companion object {
        const val serverLoaded = 0x01
        const val webLoaded = 0x02
    }

    fun resetAll() {
        mLoadStatus = mLoadStatus and serverLoaded.inv()
        mLoadStatus = mLoadStatus and webLoaded.inv()
    }

    fun resetServerLoadState() {
        mLoadStatus = mLoadStatus and serverLoaded.inv()
    }

    fun onLoadServerDataError() {
        mLoadStatus = mLoadStatus and serverLoaded.inv()
    }

    fun onLoadServerDataSuccess() {
        mLoadStatus = mLoadStatus or (serverLoaded)
    }

    fun resetWebLoadState() {
        mLoadStatus = mLoadStatus and webLoaded.inv()
    }

    fun onLoadWebError() {
        mLoadStatus = mLoadStatus and webLoaded.inv()
    }

    fun onLoadWebSuccess() {
        mLoadStatus = mLoadStatus or (webLoaded)
    }

    /**
     * Every bit of the mask must be set; with only serverLoaded set, isLoaded(serverLoaded or
     * webLoaded) is false.
     */
    fun isLoaded(state: Int): Boolean {
        return (mLoadStatus and state) == state
    }
}
