package com.brararel.base;

import android.widget.TextView;

import com.brararel.R;

/**
 * Base of most screens: after the content is set it calls initView(), where a screen looks up
 * its views.
 */
public abstract class BaseActivity extends STBaseActivity {
    /** The cover over the top of a web page's screen (student.gsSetCoverLayer); null where the layout has none. */
    public TextView tv_navigate_cover;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        tv_navigate_cover = findViewById(R.id.tv_navigate_cover);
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
