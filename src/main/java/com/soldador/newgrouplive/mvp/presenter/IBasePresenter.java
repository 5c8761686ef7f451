/*
 * Presenter contract for binding a view (onAttach, getView, onDetach) and following an Android
 * lifecycle. Each lifecycle method carries an OnLifecycleEvent annotation. Once an implementation
 * is registered as an observer of a Lifecycle, AndroidX calls the matching method with the owner.
 */
package com.soldador.newgrouplive.mvp.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public interface IBasePresenter<V> extends LifecycleObserver {
    //注册View
    void onAttach(V view);

    //获取View实例
    V getView();

    //解绑
    void onDetach();

    /**
     * Only create, resume, pause, stop and destroy are mapped; ON_START and ON_ANY reach no method
     * here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate(LifecycleOwner owner);

    /**
     * 当到 Resumed 状态，声明这个方法
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume(LifecycleOwner owner);

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause(LifecycleOwner owner);

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop(LifecycleOwner owner);

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner owner);
}
