/*
 * Base presenter that binds a view, an optional model and a coroutine scope to the view's
 * lifecycle. The constructor checks and stores the view, then runs doStart. doStart adds this
 * presenter as an observer when the view is a LifecycleOwner, registers with EventBus if
 * useEventBus allows, and calls onStart. onDestroy reverses this: it unregisters, destroys the
 * model, cancels presenterScope and drops both references.
 */
package com.soldador.largeclasshomework.mvp.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.soldador.axxolcomm.utils.EventBusManager
import com.soldador.largeclasshomework.util.Preconditions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

/**
 * Description: MVP中的Presenter的基类
 */


abstract class BasePresenter<M : IModel, V : IView>(view: V) : IPresenter, LifecycleObserver {

    val tag: String = this@BasePresenter.javaClass.name

    var mModel: M? = null
        /**
         * Assigning a model also adds it as an observer when the model observes lifecycles and the
         * view owns one, so models set after construction still get ON_DESTROY.
         */
        protected set(value) {
            field = value
            val owner = mRootView
            if (value is LifecycleObserver && owner is LifecycleOwner) {
                owner.lifecycle.addObserver(value)
            }
        }

    /**
     * Lazy, so the onDestroy cancel creates the scope even if it was never used; once cancelled,
     * it starts no new coroutines.
     */
    val presenterScope by lazy { CoroutineScope(Dispatchers.Main + Job()) }

    var mRootView: V? = null
        protected set


    /**
     * 这里为no-op方法，供子类重写，在doStart的最后调用
     */
    override fun onStart() {
    }

    private fun doStart() {
        mRootView?.apply {
            if (this is LifecycleOwner) {
                lifecycle.addObserver(this@BasePresenter)
                // mModel is normally still null here, because subclass properties are initialised
                // after this base init runs; the mModel setter covers later assignment.
                if(mModel is LifecycleObserver) {
                    lifecycle.addObserver(mModel as LifecycleObserver)
                }
            }
        }
        if (useEventBus()) { // 如果要使用EventBus
            EventBusManager.getInstance().register(this) // 将Presenter注册到EventBus
        }
        onStart()
    }

    override fun onDestroy() {
        if (useEventBus()) { // 如果要使用EventBus
            EventBusManager.getInstance().unregister(this) // 将Presenter从EventBus取消注册
        }
        mModel?.onDestroy()
        presenterScope.cancel()
        mModel = null
        mRootView = null
    }


    /**
     * 是否使用 EventBus
     * 返回 {@code true} 时会自动把该 {@code Presenter} 注册到 EventBus, 并在 {@link #onDestroy} 中取消注册
     *
     * @return 默认为 {@code false}
     */
    protected open fun useEventBus(): Boolean {
        return false
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    open fun onDestroy(owner: LifecycleOwner) {
        // Only detaches this presenter; it does not call onDestroy(), so EventBus and the scope
        // are released only when that method is called.
        owner.lifecycle.removeObserver(this@BasePresenter)
    }

    init {
        Preconditions.checkNotNull(view, "%s cannot be null", IView::class.java.name)
        mRootView = view
        doStart()
    }


}
