/*
 * Activity base that lays a full-size status view over a container chosen by the subclass. It
 * switches that view between loading, content, error and empty states as requests start, succeed,
 * fail or come back empty. Tapping the error state calls refreshData so the subclass can retry.
 */
package com.soldador.indentshopping.ui.base

import android.graphics.Color
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.soldador.indentshopping.mvp.base.IMulitStatusView
import com.soldador.indentshopping.mvp.base.IPresenter
import com.soldador.indentshopping.widget.OnlineIShoppingExceptionView

abstract class BaseMulitStatusActivity<P : IPresenter> : BaseIndentShoppingActivity<P>(),
                                                         IMulitStatusView {

    private lateinit var errViewFlow: OnlineIShoppingExceptionView
    private lateinit var parentContainerView: ViewGroup

    override fun initView() {
        super.initView()
        parentContainerView = bindContainer()
        errViewFlow = OnlineIShoppingExceptionView(this)
        errViewFlow.setBackgroundColor(Color.WHITE)
        // Added last with MATCH_PARENT size, so it fills the container above the children added
        // earlier.
        parentContainerView.addView(errViewFlow,
                                    RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                ViewGroup.LayoutParams.MATCH_PARENT))

        errViewFlow?.setOnErrorClickListener(object : OnlineIShoppingExceptionView.OnErrorClickListener{
            override fun onErrorClick() {
                refreshData()
            }
        })
    }

    abstract fun bindContainer(): ViewGroup
    abstract fun refreshData()


    override fun startReq() {
        errViewFlow.setLoading()
    }

    override fun reqSuccess() {
        errViewFlow.setCorrect()
    }

    override fun reqFailed(failedText: String) {
        errViewFlow.setError()
        // A text equal to NONE_TEXT leaves whatever tip the view already shows.
        if (failedText != NONE_TEXT) {
            errViewFlow?.setTextTip(failedText)
        }
    }

    override fun reqEmpty(emptyText: String) {
        errViewFlow?.setEmpty()
        if (emptyText != NONE_TEXT) {
            errViewFlow?.setTextTip(emptyText)
        }
    }

    /**
     * Passes through the value from IMulitStatusView.
     */
    override val NONE_TEXT: String
        get() = super.NONE_TEXT

}
