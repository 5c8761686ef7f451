/*
 * Holds a video parsing screen's state as LiveData, filled from the launching Intent's string
 * extras. It also keeps a flag that saveProgressStatus only ever turns from false to true.
 * setupData must run before saveProgressStatus, because it gives isRequestSave its first non-null
 * value.
 */
package com.renvitix.padaistudy.viewmodel

import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.soldador.baselib.net.base.BaseViewModel
import com.soldador.baselib.net.base.ResultState

class ParsingVideoViewModel: BaseViewModel() {
    // 班级id、课时ID、recordId
    var classId = MutableLiveData<String>()
    var lessonId = MutableLiveData<String>()
    var classRecordId = MutableLiveData<String>()
    // 知识点id、视频路径、答题情况、题目来源
    var knowledgeId = MutableLiveData<String>()
    var videoUri = MutableLiveData<String>()
    var isCorrect = MutableLiveData<String>()
    var hasH5Ana = MutableLiveData<String>()
    var exampleName = MutableLiveData<String>()
    // 练习中题目ID、视频解析结果回调、是否申请了保存状态、专题知识点ID
    var aiExampleSkip = MutableLiveData<String>()
    var questionId = MutableLiveData<String>()
    var callbackMethodName = MutableLiveData<String>()
    var isRequestSave = MutableLiveData<Boolean>()
    var topicId = MutableLiveData<String>()

    // 上报 回调 livedata
    val saveStatusResult by lazy { MutableLiveData<ResultState<String>>() }

    fun setupData(intent: Intent?) {
        // Set before the extras are read, so the flag is false even when the intent is null and no
        // other field gets a value.
        isRequestSave.value = false
        intent?.apply {
            // Some extra keys differ from the field names: videoPath feeds videoUri and result
            // feeds isCorrect. A missing extra sets its field to null.
            videoUri.value = getStringExtra("videoPath")
            // 相关的题目信息
            questionId.value = getStringExtra("questionId")
            callbackMethodName.value = getStringExtra("callbackMethodName")
            // 相关的id
            classId.value = getStringExtra("classId")
            lessonId.value = getStringExtra("lessonId")
            topicId.value = getStringExtra("topicId")
            classRecordId.value = getStringExtra("classRecordId")
            knowledgeId.value = getStringExtra("knowledgeId")
            // ai例题跳转标志
            aiExampleSkip.value = getStringExtra("aiExampleSkip")
            // 答题结果
            isCorrect.value = getStringExtra("result")
            // h5分析报告的参数
            exampleName.value = getStringExtra("exampleName")
            hasH5Ana.value = getStringExtra("hasH5Ana")

        }
    }

    // 标记已申请保存状态
    fun saveProgressStatus() {
        // The !! throws if setupData was never called. Once the flag is true, further calls return
        // early and change nothing.
        if (isRequestSave.value!!) {
            // 已经申请了
            return
        }
        isRequestSave.value = true
    }
}
