/*
 * Hosts a web view supplied by a GSWebViewProvider inside a fragment and forwards the fragment's
 * lifecycle to it. The provider arrives through newInstance and is kept in a field. onCreate
 * clears the web view background, onViewCreated attaches the web view to web_root, and the resume,
 * pause and destroy calls follow. Without newInstance the provider stays null and each call is
 * skipped.
 */
package com.soldador.axxdtlive.activity.liveroom.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.soldador.axxdtlive.R
import com.soldador.axxdtlive.utils.DTLiveLog
import com.soldador.axxdtlive.webkit.GSWebViewProvider
import com.brararel.base.STBaseFragment

class AppRankFragment : STBaseFragment() {
    private var mWebViewProvider:GSWebViewProvider? = null
    companion object {

        fun newInstance(webViewProvider: GSWebViewProvider): AppRankFragment {
            val fragment = AppRankFragment()
            fragment.setGSWebViewProvider(webViewProvider)
            return fragment

        }
    }
    private fun setGSWebViewProvider(webViewProvider: GSWebViewProvider) {
        mWebViewProvider = webViewProvider
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DTLiveLog.i()
        // The color and the background alpha are both cleared so the page is drawn over a
        // transparent background.
        mWebViewProvider?.webView?.setBackgroundColor(resources.getColor(android.R.color.transparent))
        mWebViewProvider?.webView?.background?.setAlpha(0)
    }
    override fun onResume() {
        super.onResume()
        mWebViewProvider?.onResume()
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        // Inflates without attaching to the container. The !! throws on a null inflater.
        return inflater!!.inflate(R.layout.dtlive_fragment_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DTLiveLog.i()
        // Needs the inflated view, because web_root must exist before the provider can attach to
        // it.
        mWebViewProvider?.attachTo(requireView().findViewById<LinearLayout>(R.id.web_root))
    }
    override fun onPause() {
        super.onPause()
        mWebViewProvider?.onPause()
    }

    override fun onDestroy() {
        // The provider's own teardown runs before the base class's onDestroy.
        mWebViewProvider?.onDestroy()
        super.onDestroy()
    }
}
