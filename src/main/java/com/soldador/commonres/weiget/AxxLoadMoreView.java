package com.soldador.commonres.weiget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.soldador.commonres.R;

/**
 * The load-more row of the app's lists: a spinner while loading, a failure text, and an end mark
 * when there is no more. setLoadEndId(0) leaves the end state blank.
 */
public class AxxLoadMoreView extends LoadMoreView {

    private int loadEndId = R.id.ivLoadEnd;

    public void setLoadEndId(int loadEndId) {
        this.loadEndId = loadEndId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ui_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.llLoadMore;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.tvLoadMoreError;
    }

    @Override
    public int getLoadEndViewId() {
        return loadEndId;
    }
}
