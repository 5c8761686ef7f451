package com.soldador.newgrouplive.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.brararel.base.BaseActivity;
import com.brararel.util.LoadingDialog;
import com.soldador.axxolcomm.utils.NGLog;
import com.soldador.newgrouplive.base.inter.IBaseLiveView;
import com.soldador.newgrouplive.mvp.presenter.BasePresenter;
import com.soldador.newgrouplive.mvp.presenter.DefaultPresenter;

/**
 * Base of the live module's screens: lays out getLayoutResId, creates and attaches the presenter
 * (bound to the activity's lifecycle), then runs initView(savedInstanceState) and initData.
 * Keeps its own loading dialog so subclasses can listen to its dismissal.
 */
public abstract class BaseLiveActivity<P extends BasePresenter> extends BaseActivity implements IBaseLiveView {

    private static final String CLASS_TAG = "[UC] -> BaseLiveActivity ";

    protected P basePresenter;

    protected Dialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preLoadDate();

        int layoutResID = getLayoutResId();
        // A zero layout id skips setContentView, leaving the subclass to set its own content.
        if (layoutResID != 0) {
            setContentView(layoutResID);
        }

        basePresenter = createPresenter();
        getPresenter().onAttach(this);
        getLifecycle().addObserver(getPresenter());

        initView(savedInstanceState);
        initData();
    }

    /**
     * Hook run before the layout is set (e.g. window animations).
     */
    protected void preLoadDate() {
    }

    /**
     * Hook that onCreate calls with the saved state, after the presenter is attached.
     */
    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * 获取 Presenter  如果Presenter为空 则返回 new DefaultPresenter
     */
    @SuppressWarnings("unchecked")
    public final P getPresenter() {
        if (basePresenter != null) {
            return basePresenter;
        }
        basePresenter = createPresenter();
        if (basePresenter == null) {
            NGLog.e(CLASS_TAG, " --- used DefaultPresenter ---");
            basePresenter = (P) new DefaultPresenter();
        }
        return basePresenter;
    }

    @Override
    public void showLoadingProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void dismissLoadingProgressDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingProgressDialog();
        super.onDestroy();
        if (basePresenter != null) {
            basePresenter.onDetach();
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * 创建 Presenter
     */
    protected P createPresenter() {
        return null;
    }

    /**
     * 获取当前 activity的 布局，0 表示不设置
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化数据
     */
    protected abstract void initData();
}
