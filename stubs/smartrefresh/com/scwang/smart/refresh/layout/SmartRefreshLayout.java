// Stand-in for SmartRefreshLayout 2.x (io.github.scwang90:refresh-layout-kernel is served, but built on
// android.support, which is not served), built on androidx SwipeRefreshLayout. Pulling the content down
// refreshes (with the Material spinner); scrolling the content to its end loads more, once until
// finishLoadMore, and no more after finishLoadMoreWithNoMoreData until the next refresh. A MaterialHeader
// child only gives the spinner its colours; the other child is the content.
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private OnRefreshLoadMoreListener listener;
    private boolean enableLoadMore = true;
    private boolean loadingMore;
    private boolean noMoreData;
    private final int ownChildCount;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(() -> {
            noMoreData = false;
            if (listener != null) {
                listener.onRefresh(this);
            }
        });
        ownChildCount = getChildCount();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The spinner's own view comes first, then the XML children: the first other child is the
        // content, so headers move behind it.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof MaterialHeader) {
                removeViewAt(i);
                addView(child);
                ((MaterialHeader) child).attachTo(this);
            }
        }
        for (int i = ownChildCount; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof MaterialHeader)) {
                child.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                    if (v.canScrollVertically(-1) && !v.canScrollVertically(1)) {
                        loadMore();
                    }
                });
                break;
            }
        }
    }

    private void loadMore() {
        if (!enableLoadMore || loadingMore || noMoreData || isRefreshing() || listener == null) {
            return;
        }
        loadingMore = true;
        listener.onLoadMore(this);
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        setEnabled(enabled);
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        loadingMore = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loadingMore = false;
        noMoreData = true;
        return this;
    }
}
