/*
 * Base activity for MVP screens. onCreate sets the layout, creates a presenter, attaches this view
 * to it and registers it as a lifecycle observer, then runs the subclass initView and initData
 * hooks. getPresenter falls back to a DefaultPresenter when createPresenter yields null, so
 * callers after it never get null. onDestroy detaches the presenter after the superclass teardown.
 */
package com.soldador.axxolcomm.base;

import android.content.Context;
import android.os.Bundle;

import com.soldador.axxolcomm.base.inter.IBaseLiveView;
import com.soldador.axxolcomm.mvp.presenter.BasePresenter;
import com.soldador.axxolcomm.mvp.presenter.DefaultPresenter;
import com.soldador.axxolcomm.utils.NGLog;
import com.brararel.base.BaseActivity;

public abstract class BaseOnLineActivity<P extends BasePresenter> extends BaseActivity implements IBaseLiveView {

    private static final String CLASS_TAG = "[UC] -> BaseLiveActivity ";
    protected final String TAG = getClass().getSimpleName();

    private P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutResID = getLayoutResId();
        // A layout id of zero skips setContentView, so a subclass can build its views another way.
        if (layoutResID != 0) {
            setContentView(layoutResID);
        }

        //创建Presenter
        mPresenter = createPresenter();

        //绑定Presenter 与 View
        getPresenter().onAttach(this);

        //绑定Activity生命周期
        getLifecycle().addObserver(getPresenter());


        // Runs after the presenter is attached, so initView and initData can already use
        // getPresenter.
        initView(savedInstanceState);
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    protected void initView(Bundle savedInstanceState) {

    }


    /**
     * 获取 Presenter  如果Presenter为空 则返回 new DefaultPresenter
     *
     * @return Presenter
     */
    protected final P getPresenter() {
        // onCreate already stores createPresenter's result, so a null there makes this call
        // createPresenter a second time before falling back.
        if (mPresenter != null) {
            return mPresenter;
        }
        //防止忘记调用createPresenter() 或者 createPresenter() 里面无动作时 -> 获取的都是 DefaultPresenter
        mPresenter = createPresenter();
        if (mPresenter == null) {
            NGLog.e(CLASS_TAG, " --- used DefaultPresenter ---");
            mPresenter = (P) new DefaultPresenter();
        }
        return mPresenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().onDetach();
    }

    /**
     * 获取 mContext -> IBaseView
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * 创建 Presenter
     *
     * @return BasePresenter
     */
    protected P createPresenter() {
        // The default of null makes getPresenter use DefaultPresenter.
        return null;
    }

    /**
     * 获取当前 activity的 布局
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化数据
     */
    protected abstract void initData();

}
