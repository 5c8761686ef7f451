/*
 * Callbacks that DownloadStatusView calls for taps on each status view, passing in the tapped
 * view.
 */
package com.soldador.studycenter.widget.download

import android.view.View

interface OnDownloadStatusListener {
    fun openClick(view: View)
    fun downloadClick(view: View)
    fun waitClick(view: View)
    fun loadingClick(view: View)
    fun pauseClick(view: View)

}
