package com.brararel.base;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.TextView;

import com.brararel.R;
import com.dalnora.builder.GSConstants;
import com.dalnora.log.GSLogUtil;
import com.solvadex.net.callback.GSHttpResponse;
import com.solvadex.utils.ToastUtil;

import java.util.Map;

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

    /** A page log of this screen (page key, its parameters) through the BI log. */
    public void collectPageLog(String pad, String rPad) {
        GSLogUtil.collectPageLog(pad, rPad);
    }

    @Override
    public void kickOut(String msg) {
    }

    @Override
    protected void checkUpdate() {
    }

    // BI logs and response errors of the screens (English part)

    /** Whether the screen's page log has been collected (a screen that waits for its data clears it until then). */
    public boolean isCollectPageLog = true;

    public void collectClickEvent(String key) {
        collectClickEvent(key, "");
    }

    public void collectClickEvent(String key, String value) {
        GSLogUtil.collectClickLog(getPageId(), key, value);
    }

    public void collectPageLog() {
        collectPageLog("");
    }

    public void collectPageLog(String rpad) {
        collectPageLog(getPageId(), rpad);
    }

    /** A page log of this screen with its parameters (the app's WeChat binding page). */
    public void collectPageLog(String pad, Map<String, String> params) {
        GSLogUtil.collectPageLog(pad, "", params);
    }

    public void collectPerformanceLog(String type, Map<String, String> params) {
        GSLogUtil.collectPerformanceLog(type, getPageId(), params);
    }

    /** A large screen (pad) by its screen layout. */
    public boolean isPad() {
        return (getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
                >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
