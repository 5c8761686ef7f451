package com.brararel.base;

import android.widget.TextView;

import com.brararel.R;
import com.dalnora.builder.GSConstants;
import com.dalnora.log.GSLogUtil;
import com.solvadex.net.callback.GSHttpResponse;
import com.solvadex.utils.ToastUtil;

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

    /** Logs a click of this page (its page id) with the given key. */
    public void collectClickEvent(String key) {
        collectClickEvent(key, "");
    }

    public void collectClickEvent(String key, String value) {
        GSLogUtil.collectClickLog(getPageId(), key, value == null ? "" : value);
    }

    /** Logs a view of this page, coming from the page logged before it. */
    public void collectPageLog() {
        GSLogUtil.collectPageLog(getPageId(), GSConstants.Companion.getP() == null ? "" : GSConstants.Companion.getP().getCurrRefer());
    }

    /** Logs a view of the page (or dialog) named by pad, opened from this page. */
    public void collectPageLog(String pad) {
        GSLogUtil.collectPageLog(pad, getPageId());
    }

    /** Logs a view of the page named by key, with the page's own data. */
    public void collectPageLog(String key, String value) {
        GSLogUtil.collectPageLog(key, value == null ? "" : value);
    }

    /**
     * 1 when the reply succeeded; -1 when the server refused it (its message is shown); 0 when
     * there is no reply.
     */
    public int showResponseErrorMessage(GSHttpResponse<?> result) {
        if (result == null) {
            return 0;
        }
        if (result.isSuccess()) {
            return 1;
        }
        if (result.message != null && !result.message.isEmpty()) {
            ToastUtil.showToast(result.message);
        }
        return -1;
    }

    /** A large screen (pad) by its screen layout. */
    public boolean isPad() {
        return (getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
                >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
