/*
 * Loads a course's lesson list through OnlineLessonModel and drives a multi-status view (loading,
 * error, content) from the result. loadData runs in presenterScope and fetches the list. On a
 * refresh it just replaces the items. On a first load it also refreshes the header and scrolls to
 * the lesson chosen by getLocalIndex. refreshData sets isRefreshLoad before calling loadData, and
 * the coroutine clears the flag after its body finishes. refreshIndexData patches one lesson's
 * live status in the model's cached data in place.
 */
package com.soldador.studycenter.mvp.presenter

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.studycenter.data.LessonData
import com.soldador.studycenter.mvp.base.presenter.BaseMuiltStatusPresenter
import com.soldador.studycenter.mvp.contract.OnlineLessonConstract
import com.soldador.studycenter.mvp.model.OnlineLessonModel
import com.soldador.studycenter.utils.SCReportLog
import com.soldador.studycenter.utils.TimeTrasformUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OnlineLessonPresenter(context: Context) :
    BaseMuiltStatusPresenter<OnlineLessonModel, OnlineLessonConstract.View<LessonData.ListBean>, LessonData.ListBean>(
        context
    ), OnlineLessonConstract.Presenter {

    companion object {
        const val EVENT_ID = "CourseDetail"

        const val TAG = "OnlineLessonPresenter"
    }

    /**
     * Stays true from refreshData until the launched load finishes. While true, it suppresses the
     * loading view, the header refresh and the scroll.
     */
    private var isRefreshLoad: Boolean = false
    /**
     * Preloading starts after the first successful non-null response and is never started again by
     * this presenter.
     */
    private var shouldPreload = true

    override fun initModel(): OnlineLessonModel {
        return OnlineLessonModel(mContext!!)
    }

    override fun refreshData() {
        isRefreshLoad = true
        loadData()
    }

    /**
     * Nothing changes unless the cached data's courseId matches. toInt() throws if
     * lessonLiveStatus is not a numeric string.
     */
    override fun refreshIndexData(obj: JSONObject) {
        val courseId = obj.getString("courseId")
        val diyLessonId = obj.getString("diyLessonId")
        val lessonLiveStatus = obj.getString("lessonLiveStatus")
        mModel?.lessonData?.let { recordLocalData ->
            if (recordLocalData.courseId == courseId) {
                recordLocalData.list.forEachIndexed { index, listBean ->
                    if (listBean.diyLessonId == diyLessonId) {
                        listBean.lessonLiveStatus = lessonLiveStatus.toInt()
                        mView?.refreshItemPosition(listBean, index)
                        // This non-local return leaves refreshIndexData, so only the first lesson
                        // with a matching diyLessonId is updated.
                        return
                    }
                }
            }
        }
    }

    override fun collectClickLog(key: String, value: String) {
        mModel?.collectClickLog(key, value)
    }

    override fun collectLog(value: Any?, tag: String) {
        mModel?.log(value, tag)
    }

    /**
     * 加载数据
     */
    override fun loadData() {
        //方便局部刷新时，去掉正在加载view
        if (!isRefreshLoad) {
            mView?.showLoadingView()
        }
        presenterScope.launch {
            run {
                val baseResponseModel = mModel?.getListInfo(isRefreshLoad)
                val data = baseResponseModel?.body as LessonData?
                if (data == null || baseResponseModel?.isSuccess != true) {
                    mView?.showErrorView()
                    SCReportLog.event(TAG, ReportLog.et_info, ReportLog.el_error, EVENT_ID)
                    return@run
                }

                mView?.showContentView()
                // 启动预加载
                if (shouldPreload) {
                    mModel?.startPreLoad()
                    shouldPreload = false
                }
                val lessons = data.list
                // An empty list is also treated as an error. It is reached after showContentView
                // and the preload have already run.
                if (lessons == null || lessons.size <= 0) {
                    mView?.showErrorView()
                    SCReportLog.event(TAG, ReportLog.et_info, ReportLog.el_error, EVENT_ID)
                    return@run
                }
                if (isRefreshLoad) {
                    mView?.refreshData(lessons)
                    mView?.refreshCoursePreparation(data)
                    return@run
                }

                mView?.refreshHeader(data)
                val index = getLocalIndex(lessons)
                mView?.refreshData(lessons)
                mView?.refreshCoursePreparation(data)
                // A target index of 0 needs no scroll. Any other index scrolls 200 ms after the
                // data refresh.
                if (index == 0) return@run
                delay(200)
                //当时第一个默认展开时，不需要滚动
                mView?.scrollAdapterPosition(index)
            }
            if (isRefreshLoad) {
                isRefreshLoad = false
            }
        }
    }

    /**
     * Runs on Dispatchers.Default and mutates the lessons it scans. A lesson matches when
     * lessonLiveStatus is 1, 2 or 6, or when it starts on the current day. The first match gets
     * currentSelected, and every lesson before it gets folding and evaluationFolding set. The
     * returned index is one before the match, floored at 0. For example, a match at 3 returns 2,
     * while a match at 0 or no match returns 0. With no match, every lesson is folded and none is
     * selected.
     */
    suspend fun getLocalIndex(lessons: List<LessonData.ListBean>?): Int {
        return withContext(Dispatchers.Default) {
            var localIndex = 0
            //当前时间
            val currentTimeMillis = System.currentTimeMillis()
            var i = 0
            while (lessons != null && i < lessons.size) {
                if (lessons[i].lessonLiveStatus == 1 ||
                    lessons[i].lessonLiveStatus == 2 ||
                    lessons[i].lessonLiveStatus == 6 ||
                    TimeTrasformUtil.isSameDay(lessons[i].lessonStartTime, currentTimeMillis)
                ) {
                    localIndex = i
                    lessons?.get(localIndex)?.currentSelected = true
                    break
                }
                //找到第一个满足条件的
                lessons?.get(i)?.folding = true
                lessons?.get(i)?.evaluationFolding = true
                i++
            }
            if (localIndex > 0) {
                localIndex--
            }
            return@withContext localIndex
        }
    }


}
