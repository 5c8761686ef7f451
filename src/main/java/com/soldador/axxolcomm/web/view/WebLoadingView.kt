/*
 * Shows a Lottie loading overlay over an OLWebView. It wraps the view in a FrameLayout at the same
 * index in its parent and stacks the overlay above it, and hidePageLoading puts the view back in
 * place of the wrapper. One inflated overlay is kept in the fields and moved between wrappers
 * across calls.
 */
package com.soldador.axxolcomm.web.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.Utils
import com.soldador.axxolcomm.R

class WebLoadingView {

    private var mLottieView: LottieAnimationView? = null

    private var loadingView: View? = null

    /**
     * Does nothing for URLs containing "blank" or "empty", such as about:blank, for an OLWebView
     * that is not a View, or for one with no ViewGroup parent.
     */
    fun showPageLoading(olWebView: OLWebView) {
        olWebView.url()?.also {
            if (it.contains("blank"))
                return
        }
        olWebView.url()?.also {
            if (it.contains("empty"))
                return
        }

        olWebView as? View ?: return

        (olWebView.parent as? ViewGroup)?.also { parent ->
            parent.indexOfChild(olWebView).let {
                if (it != -1) {
                    if (it <= parent.childCount - 1) {
                        // Inflated once with no parent and reused by later calls.
                        if (loadingView == null) {
                            loadingView =
                                LayoutInflater.from(Utils.getApp())
                                    .inflate(R.layout.axxtolbase_web_loading, null)
                            mLottieView =
                                loadingView?.findViewById(R.id.lottie_net_loading)
                        }

                        ((loadingView?.parent) as? ViewGroup)?.also {
                            // The overlay already sits in the web view's current parent, so the
                            // view is still wrapped and only the animation restarts.
                            if (it === parent) {
                                mLottieView?.apply {
                                    visibility = View.VISIBLE
                                    playAnimation()
                                }
                                return
                            }
                            // The overlay belongs to another container, so it is taken out first;
                            // a view cannot have two parents.
                            it.removeView(loadingView)
                        }

                        mLottieView?.apply {
                            visibility = View.VISIBLE
                            playAnimation()
                        }
                        //创建一个FrameLayout 代替
                        val mRoot = FrameLayout(olWebView.context)
                        // The wrapper takes over the web view's layout params to fill the same
                        // slot. The web view and the overlay then both fill the wrapper, and the
                        // overlay is added last so it draws on top.
                        mRoot.layoutParams = olWebView.layoutParams

                        parent.removeView(olWebView)
                        mRoot.addView(olWebView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                        mRoot.addView(loadingView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                        // Inserted at the web view's former index, so a view that was child 2 of 4
                        // leaves its wrapper as child 2 and sibling order is kept.
                        parent.addView(mRoot, it)
                    }
                }
            }
        }
    }

    /**
     * Stops and hides the animation even when olWebView is null. Unwrapping happens only if the
     * overlay sits in a wrapper that itself has a ViewGroup parent.
     */
    fun hidePageLoading(olWebView: OLWebView?) {
        mLottieView?.apply {
            pauseAnimation()
            visibility = View.GONE
        }
        (olWebView as? View)?.also { olWebView ->
            val root = loadingView?.parent as? ViewGroup
            root?.also { mRoot ->
                (mRoot.parent as? ViewGroup)?.also { parent ->
                    parent.indexOfChild(mRoot).let {
                        if (-1 != it && it < parent.childCount) {
                            // 执行移除

                            mRoot.removeView(olWebView)
                            mRoot.removeView(loadingView)
                            // Restores the wrapper's params, which came from the web view in
                            // showPageLoading, then puts the view back at the wrapper's old index.
                            olWebView.layoutParams = mRoot.layoutParams
                            parent.removeView(mRoot)
                            parent.addView(olWebView, it)
                        }
                    }
                }
            }
        }
    }


}
