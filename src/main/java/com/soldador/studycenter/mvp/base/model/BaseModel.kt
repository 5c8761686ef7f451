/*
 * Base model that follows a LifecycleOwner's lifecycle. injectLifecycle stores the owner and
 * registers the model as its observer. On the owner's ON_DESTROY event the model removes itself.
 * If injectLifecycle is never called, no event reaches the model.
 */
package com.soldador.studycenter.mvp.base.model

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

open class BaseModel(mContext: Context) : LifecycleObserver {
    var lifecycle: LifecycleOwner? = null
        private set

    fun injectLifecycle(lifecycle: LifecycleOwner) {
        this.lifecycle = lifecycle
        lifecycle.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory() {
        if (lifecycle != null && lifecycle!!.lifecycle != null) {
            lifecycle!!.lifecycle.removeObserver(this)
        }
    }

    fun destory() {

    }
}
