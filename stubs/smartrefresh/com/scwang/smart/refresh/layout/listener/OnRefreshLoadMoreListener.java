// Stand-in for SmartRefreshLayout 2.x's OnRefreshLoadMoreListener (see RefreshLayout): told when the user
// pulls the content down to refresh, or scrolls it to its end to load more.
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {
    void onRefresh(RefreshLayout refreshLayout);

    void onLoadMore(RefreshLayout refreshLayout);
}
