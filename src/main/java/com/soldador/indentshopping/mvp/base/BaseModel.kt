/*
 * Base model that, once added as a lifecycle observer, removes itself at ON_DESTROY; its own
 * IModel cleanup does nothing by default.
 */
package com.soldador.indentshopping.mvp.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

abstract class BaseModel : IModel, LifecycleObserver {
    override fun onDestroy() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
    }
}
