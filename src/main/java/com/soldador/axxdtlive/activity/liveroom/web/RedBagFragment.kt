/*
 * Hosts a provider-supplied web view for the red-packet screen and forwards the fragment's
 * lifecycle to it. newInstance stores the GSWebViewProvider in a field. onCreate makes the web
 * view background transparent, onViewCreated attaches it to web_root, and resume, pause and
 * destroy are passed through. Unlike a plain lifecycle, showing or hiding the fragment also
 * resumes or pauses the provider.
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

/**
 * 红包
 */
class RedBagFragment : STBaseFragment() {
    private var mWebViewProvider: GSWebViewProvider? = null
    companion object {

        fun newInstance(webViewProvider: GSWebViewProvider): RedBagFragment {
            val fragment = RedBagFragment()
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
        // Clearing both the color and the drawable alpha leaves the page over a transparent
        // backdrop.
        mWebViewProvider?.webView?.setBackgroundColor(resources.getColor(android.R.color.transparent))
        mWebViewProvider?.webView?.background?.setAlpha(0)
    }
    override fun onResume() {
        super.onResume()

        mWebViewProvider?.onResume()
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        // Inflates without attaching to the container. The !! fails on a null inflater.
        return inflater!!.inflate(R.layout.dtlive_fragment_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DTLiveLog.i()
        // Runs after inflation, so web_root is present when the provider attaches.
        mWebViewProvider?.attachTo(requireView().findViewById<LinearLayout>(R.id.web_root))
    }
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // show and hide calls on a fragment transaction do not trigger onPause or onResume, so
        // this keeps the web view paused while the fragment is hidden.
        if (hidden) mWebViewProvider?.onPause() else mWebViewProvider?.onResume()
    }
    override fun onPause() {
        super.onPause()
        mWebViewProvider?.onPause()
    }

    override fun onDestroy() {
        // The provider is destroyed before super.onDestroy runs.
        mWebViewProvider?.onDestroy()
        super.onDestroy()
    }
}
