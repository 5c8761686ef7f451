/*
 * Holds a presenter's view, model and context and links them in order: attach stores the view,
 * then builds the model with initModel; detach clears the view, destroys and drops the model, then
 * cancels the scope and clears the context. injectLifecycle only reaches a model after attach,
 * because mModel is null before that.
 */
package com.soldador.studycenter.mvp.base.presenter

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.soldador.studycenter.mvp.base.model.BaseModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

abstract class BasePresenter<M : BaseModel, V>(mContext: Context?) {

    /**
     * The scope runs on the Main dispatcher with its own Job, so cancelling it in destory stops
     * every coroutine started in this scope.
     */
    protected val presenterScope by lazy { CoroutineScope(Dispatchers.Main + Job()) }

    protected var mModel: M? = null

    protected var mView: V? = null

    protected var mContext: Context? = mContext


    abstract fun initModel(): M


    fun attach(v: V) {

        attachView(v)

        attachModel()

    }

    fun detach() {

        detachView()

        detachModel()

        destory()

    }

    fun attachView(v: V) {

        mView = v
    }

    fun detachView() {

        mView = null

    }

    fun attachModel() {

        mModel = initModel()

    }

    //递交lifecycle
    fun injectLifecycle(lifecycleowner: LifecycleOwner) {
        mModel?.injectLifecycle(lifecycleowner)
    }

    fun detachModel() {

        mModel?.destory()

        mModel = null

    }

    fun destory() {

        presenterScope.cancel()


        mContext = null

    }


}
