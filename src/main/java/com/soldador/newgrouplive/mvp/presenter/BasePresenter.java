package com.soldador.newgrouplive.mvp.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.soldador.newgrouplive.mvp.model.IBaseModel;

import java.lang.ref.WeakReference;

/**
 * <pre>
 *     类描述: presenter 基类。onAttach 关联 View 并由 initModel 创建 Model，onDetach 解除关联；
 *             View 以弱引用持有，解除后 isViewDestroyed 为 true，回调据此丢弃结果。
 *             appContext 取自所关联 View（Activity 或 Fragment）的 Application。
 * </pre>
 */
public abstract class BasePresenter<V, M extends IBaseModel> implements IBasePresenter<V>, IPresenter {

    private WeakReference<V> mViewRef;

    private M mModel;

    private Context mAppContext;

    /**
     * 创建 presenter 对应的 Model，可返回 null。
     */
    protected abstract M initModel();

    @Override
    public void onAttach(V v) {
        mViewRef = new WeakReference<>(v);
        if (v instanceof Context) {
            mAppContext = ((Context) v).getApplicationContext();
        } else if (v instanceof Fragment && ((Fragment) v).getContext() != null) {
            mAppContext = ((Fragment) v).getContext().getApplicationContext();
        }
        mModel = initModel();
    }

    @Override
    public void onDetach() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    @Override
    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    public M getModel() {
        return mModel;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    /**
     * True before onAttach, after onDetach, or once the view has been collected.
     */
    public boolean isViewDestroyed() {
        return getView() == null;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
    }

    @Override
    public void onResume(LifecycleOwner owner) {
    }

    @Override
    public void onStop(LifecycleOwner owner) {
    }

    @Override
    public void onPause(LifecycleOwner owner) {
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
    }
}
