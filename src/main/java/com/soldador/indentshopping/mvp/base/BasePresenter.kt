/*
 * Base presenter that binds itself to its view's lifecycle. The constructor checks and stores the
 * view, then runs doStart. If the view is a LifecycleOwner, doStart registers the presenter as an
 * observer. It then optionally registers on the event bus and calls onStart. At ON_DESTROY the
 * presenter runs its own cleanup, unregisters, destroys the model and cancels its coroutine scope.
 * It then clears its references and stops observing.
 */
package com.soldador.indentshopping.mvp.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.soldador.axxolcomm.utils.EventBusManager
import com.soldador.indentshopping.utils.Preconditions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

abstract class BasePresenter<M : IModel, V : IView> : IPresenter,LifecycleObserver {

    protected var mModel: M? = null
    var mRootView: V? = null
        protected set
    /**
     * Uses the main dispatcher, so coroutines launched here run on the main thread unless they
     * switch.
     */
    protected val mScope by lazy { CoroutineScope(Dispatchers.Main + Job()) }


    constructor(view: V) {
        Preconditions.checkNotNull(view, "%s cannot be null", IView::class.java.name)
        this.mRootView = view
        doStart()
    }

    private fun doStart() {
        (mRootView as? LifecycleOwner)?.apply {
            lifecycle.addObserver(this@BasePresenter)
            (mModel as? LifecycleObserver)?.let { lifecycle.addObserver(it) }
        }
        if (useEventBus()) EventBusManager.getInstance().register(this)
        this.onStart()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy(owner: LifecycleOwner) {
        onDestroy()
        if (useEventBus()) EventBusManager.getInstance().unregister(this)
        mModel?.onDestroy()
        // Cancelling the scope's Job stops every coroutine launched in it, and the scope cannot
        // launch again afterwards.
        mScope.cancel()
        this.mModel = null
        this.mRootView = null
        owner.lifecycle.removeObserver(this)
    }

    /**
     * 是否使用eventBus,默认为不使用(false)
     */
    protected open fun useEventBus(): Boolean {
        return false
    }
}
