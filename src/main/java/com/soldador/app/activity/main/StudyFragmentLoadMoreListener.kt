package com.soldador.app.activity.main

import com.chad.library.adapter.base.BaseQuickAdapter
import com.soldador.app.activity.main.adapter.TodoTaskAdapter

class StudyFragmentLoadMoreListener constructor(private val adapter: TodoTaskAdapter, private val fragment: StudyFragment) : BaseQuickAdapter.RequestLoadMoreListener{

    override fun onLoadMoreRequested() {
        // A page number equal to the total still triggers a request; only a number beyond it ends
        // loading.
        if (fragment.mPageNum > fragment.mTotalPageNum) {
            adapter.loadMoreEnd()
        } else {
            fragment.requestTodoTask()
        }
    }
}
