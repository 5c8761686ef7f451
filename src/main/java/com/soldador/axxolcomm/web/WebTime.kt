/*
 * Per-URL millisecond timestamps for page load stages, all defaulting to 0.
 */
package com.soldador.axxolcomm.web

data class WebTime(
    var startTime: Long = 0L,
    var finishTime: Long = 0L,
    var h5FinishTime: Long = 0L,
    var progressTime: Long = 0L,
)
