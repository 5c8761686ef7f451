/*
 * Builds an activity whose content area switches among loading, no-network, error, empty and
 * content pages. When the base activity calls onViewCreated, the subclass supplies the view to
 * wrap, and a status manager is built and registered on that view. The show methods from the view
 * contract then forward to this manager. Both retry listeners call loadData on the presenter, and
 * a click does nothing while mPresenter is null.
 */
package com.soldador.studycenter.mvp.base.view

import android.view.View
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.soldador.studycenter.R
import com.soldador.studycenter.mvp.base.model.BaseModel
import com.soldador.studycenter.mvp.base.presenter.BaseMuiltStatusPresenter
import com.soldador.studycenter.widget.statusview.MultiStatusLayoutManager
import com.soldador.studycenter.widget.statusview.SwitchStatusLayoutManager

abstract class BaseMuiltStatusActivity<M : BaseModel, V : BaseMuiltStatusView<T>, P : BaseMuiltStatusPresenter<M, V, T>, T> :
    BaseMvpActivity<M, V, P>(), BaseMuiltStatusView<T> {

    /**
     * This is lateinit and set only in onViewCreated, so if layoutId is 0 and onViewCreated never
     * runs, any show method throws.
     */
    lateinit var statusManager: SwitchStatusLayoutManager

    override fun onViewCreated(view: View) {

        val layout: View = bindStatusManagerView()

        // Page 1 is loading and 3 is empty. The loading animation plays when page 1 is built and
        // pauses whenever the lifecycle listener reports leaving page 1, and plays again on return.
        statusManager = MultiStatusLayoutManager.Builder()
            .addNoNetWorkClickListener {

                // The null check is needed because the presenter is created after onViewCreated
                // returns; the cast reaches loadData from the multi-status contract.
                mPresenter?.let {

                    (mPresenter as BaseMuiltStatusPresenter<*, *, *>).loadData()

                }

            }
            .addErrorClickListener {
                mPresenter?.let {
                    (mPresenter as BaseMuiltStatusPresenter<*, *, *>).loadData()

                }

            }
            .setLoadingView(R.layout.studycenter_layout_status_loading)
            // 1: loading page
            .addInitViewListener(1) { view ->

                (view.findViewById(R.id.loadingView) as LottieAnimationView).playAnimation()
            }
            // 3: empty page
            .addInitViewListener(3) { view ->
                (view.findViewById(R.id.tv_show) as TextView).text = emptyText()
            }
            .addLifeCyclerListener { viewSparseArray, page, previousPage ->
                if (previousPage == 1) {
                    (viewSparseArray[1].findViewById(R.id.loadingView) as LottieAnimationView).pauseAnimation()
                }
                // This runs after the pause check, so a switch from page 1 to page 1 pauses the
                // animation and then plays it again.
                if (page == 1) {
                    (viewSparseArray[1].findViewById(R.id.loadingView) as LottieAnimationView).playAnimation()
                }
            }
            .commit()
            .regist(layout)

    }


    abstract fun bindStatusManagerView(): View

    override fun showLoadingView() {

        statusManager.showLoadingView()

    }

    override fun showNoNetWorkView() {

        statusManager.showNoNetWorkView()

    }

    override fun showErrorView() {
        statusManager.showErrorView()
    }

    override fun showContentView() {
        statusManager.showContentView()
    }

    override fun showEmptyView() {

        statusManager.showEmptyView()

    }

    /**
     * Sets the text placed on the empty page when that page is first built; subclasses override it
     * to change the message.
     */
    open fun emptyText(): String = "还没有课程哦"

}
