package com.brararel.base;

/**
 * Base of most screens: after the content is set it calls initView(), where a screen looks up
 * its views.
 */
public abstract class BaseActivity extends STBaseActivity {

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        initView();
    }

    protected void initView() {
    }

    @Override
    public void kickOut(String msg) {
    }

    @Override
    protected void checkUpdate() {
    }
}
