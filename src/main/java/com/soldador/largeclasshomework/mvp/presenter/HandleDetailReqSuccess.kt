/*
 * Handles a successful question-detail response off the main thread. The JSON is parsed on
 * Dispatchers.Default. If mAnswerMap has no entry for its questionId, a new one is filled in. The
 * questionId is then compared with mIds[currentIndex]. Only a response for that page calls
 * handleBottomSate, back on presenterScope's context. Any failure along the way is caught and
 * printed.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.LogUtils
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 处理单道题目详情 接口返回
 */
internal fun QuestionsPresenter.handleWhenDetailReqSuccess(data: String, currentIndex: Int) {
    presenterScope.launch {
        try {
            val isCurrentPage = withContext(Dispatchers.Default) {
                val dataObj = JSON.parseObject(data)

                //mAnswerMap 缓存信息 内部用
                val containKey = mAnswerMap.containsKey(dataObj.getString("questionId"))
                val dataQid = dataObj.getString("questionId")
                // An entry that already exists, such as one loaded through queryAllLocalAnswers,
                // keeps its fields and is not reset to fresh defaults.
                if (!containKey) {
                    val ansEntity = mAnswerMap.getOrPut(dataQid) { AnswerCacheEntity() }

                    ansEntity?.apply {
                        courseId = LCSpConfig.courseId
                        questionId = dataObj.getString("questionId")
                        homeworkId = LCSpConfig.homeworkId
                        questionCategory = dataObj.getIntValue("questionCategory")
                        questionType = dataObj.getIntValue("questionType")
                        diyLessonId = LCSpConfig.DIYLessonId
                        answerSize = dataObj.getIntValue("answerSize")
                        questionIndex = dataObj.getIntValue("questionIndex")
                    }
                }

                val qid = mIds[currentIndex]

                //云朵 加载状态
                val isCurrent = dataObj.getString("questionId").toLong() == qid.toLong()

                LogUtils.i(
                    "onQuestionReady " +
                            "containKey = $containKey  " +
                            "index = $currentIndex " +
                            "isCurrentPage = $isCurrent" +
                            " dataQid = $dataQid index " +
                            "qid = $qid"
                )

                isCurrent
            }

            if (isCurrentPage) {
                handleBottomSate(currentIndex, null)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
