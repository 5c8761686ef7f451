package com.soldador.webresource_uploader

/**
 * Web resource uploader: set up at start with the debug flag and the folders of the local H5 and
 * RN resource packages, which it keeps.
 */
object WebResourceUploader {
    private var debug = false
    private var h5ResourceDir = ""
    private var rnResourceDir = ""

    fun init(debug: Boolean, h5ResourceDir: String, rnResourceDir: String) {
        this.debug = debug
        this.h5ResourceDir = h5ResourceDir
        this.rnResourceDir = rnResourceDir
    }
}
