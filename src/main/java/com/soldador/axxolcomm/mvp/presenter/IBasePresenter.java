/*
 * Contract for a presenter bound to a view of type V that also observes a lifecycle. Because it is
 * a LifecycleObserver with OnLifecycleEvent annotations, each callback runs for its matching event
 * once the presenter is registered with a LifecycleOwner. That owner is passed to the callback.
 */
package com.soldador.axxolcomm.mvp.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * <pre>
 *     类描述: 根据 LifecycleObserver 新增 Activity/Fragment 关联的声明周期方法。
 * </pre>
 */
public interface IBasePresenter<V> extends LifecycleObserver {
    V getView();

    void onAttach(V v);

    void onDetach();

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate(LifecycleOwner owner);

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume(LifecycleOwner owner);

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop(LifecycleOwner owner);

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause(LifecycleOwner owner);

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner owner);
}
