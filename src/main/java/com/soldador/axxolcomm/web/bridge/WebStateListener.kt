/*
 * Stores four optional page callbacks for start, error, finish and progress. Each can be set
 * through a method taking a non-null block, or through a setter that also accepts null to clear
 * it. Getters return the stored block or null. Each slot holds a single block, so a later
 * registration replaces the earlier one.
 */
package com.soldador.axxolcomm.web.bridge

open class WebStateListener {

    private var onPageStart: (() -> Unit)? = null
    private var onPageError: (() -> Unit)? = null
    private var onPageFinished: (() -> Unit)? = null
    private var onProgressChanged: ((Int) -> Unit)? = null

    /**
     * Named onPageStarted, but it stores into onPageStart, which getOnPageStart returns.
     */
    fun onPageStarted(block: () -> Unit) {
        this.onPageStart = block
    }

    fun onPageError(block: () -> Unit) {
        this.onPageError = block
    }

    fun onPageFinished(block: () -> Unit) {
        this.onPageFinished = block
    }

    fun onProgressChanged(block: (newProgress: Int) -> Unit) {
        this.onProgressChanged = block
    }

    fun getOnPageStart(): (() -> Unit)? {
        return onPageStart
    }

    fun setOnPageStart(onPageStart: (() -> Unit)?) {
        this.onPageStart = onPageStart
    }

    fun getOnPageError(): (() -> Unit)? {
        return onPageError
    }

    fun setOnPageError(onPageError: (() -> Unit)?) {
        this.onPageError = onPageError
    }

    fun getOnPageFinished(): (() -> Unit)? {
        return onPageFinished
    }

    fun setOnPageFinished(onPageFinished: (() -> Unit)?) {
        this.onPageFinished = onPageFinished
    }

    fun getOnProgressChanged(): ((Int) -> Unit)? {
        return onProgressChanged
    }

    fun setOnProgressChanged(onProgressChanged: ((Int) -> Unit)?) {
        this.onProgressChanged = onProgressChanged
    }

}
