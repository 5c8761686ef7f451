/*
 * Hosts a web view supplied by a GSWebViewProvider inside a fragment and forwards the fragment's
 * lifecycle to that provider. newInstance stores the provider in a field. onCreate makes the web
 * view background transparent, onViewCreated attaches it to the web_root container, and onResume,
 * onPause and onDestroy are passed through. A fragment built without newInstance has a null
 * provider, so every forwarded call is skipped.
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

class AppAnswerFragment : STBaseFragment() {
    private var mWebViewProvider:GSWebViewProvider? = null
    companion object {

        fun newInstance(webViewProvider: GSWebViewProvider): AppAnswerFragment {
            val fragment = AppAnswerFragment()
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
        // Clearing both the color and the background alpha lets the fragment's backdrop show
        // through the page.
        mWebViewProvider?.webView?.setBackgroundColor(resources.getColor(android.R.color.transparent))
        mWebViewProvider?.webView?.background?.setAlpha(0)
    }
    override fun onResume() {
        super.onResume()
        mWebViewProvider?.onResume()
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        // Inflates without attaching to the container. The !! throws if the base class ever passes
        // a null inflater.
        return inflater!!.inflate(R.layout.dtlive_fragment_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DTLiveLog.i()
        // Attaching happens only once the view exists, because web_root must already be inflated.
        mWebViewProvider?.attachTo(requireView().findViewById<LinearLayout>(R.id.web_root))
    }
    override fun onPause() {
        super.onPause()
        mWebViewProvider?.onPause()
    }

    override fun onDestroy() {
        // The provider is torn down before super.onDestroy runs.
        mWebViewProvider?.onDestroy()
        super.onDestroy()
    }
}
