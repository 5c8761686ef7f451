/*
 * Keeps large data in process-wide fields of a singleton object, so screens can pass score-card
 * lists, analysis parameters, preview image lists and locally cached answers to each other. The
 * setters of the list and map fields copy what they are given into a new collection. The release
 * and clear methods reset these fields once a screen is done with them.
 */
package com.soldador.largeclasshomework.mvp.model.helper

import android.os.Build
import android.util.ArrayMap

import com.soldador.largeclasshomework.mvp.model.entity.AnalysisParam
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.soldador.largeclasshomework.mvp.model.entity.ScoreCardEntity

/**
 * @desc 传递大量数据的变量
 **/
object BigDataTransHelper {
    const val maxPicNum = 5

    //提交作业后成绩单分析传参
    var analysisList: MutableList<ScoreCardEntity>? = null
        set(data) {
            // Each assignment installs a new empty list before copying, so assigning null or an
            // empty list leaves an empty list, not null.
            field = mutableListOf()
            if(data.isNullOrEmpty().not()) {
                field?.addAll(data!!)
            }
        }

    //-----则是分析页面相关-----
    var analysisParams: AnalysisParam? = null


    //-----则是答题组件相关start-----
    //图片放大预览
    var previewData: MutableList<String>? = null

    //---本地保存答案相关---start
    //问题id列表
    var questionIds: MutableList<Long>? = null
        set(value) {
            field = mutableListOf()
            if(value.isNullOrEmpty().not()) {
                field?.addAll(value!!)
            }
        }

    //map<问题id，答案内容>
    var answerMap: MutableMap<String, AnswerCacheEntity>? = null
        set(value) {
            // ArrayMap is used on API 19 and above, and HashMap below that. As with the list
            // setters, assigning null leaves an empty map.
            field = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ArrayMap() else HashMap()
            if(value.isNullOrEmpty().not()) {
                field?.putAll(value!!)
            }
        }

    /**
     * 清空大图预览数据
     */
    fun releasePreviewData() {
        previewData = null
    }

    /**
     * 清空分析数据
     */
    fun releaseAnalysis() {
        analysisList?.clear()
        // Assigning null here goes through the setter, so afterwards analysisList holds a new
        // empty list rather than null.
        analysisList = null
        analysisParams = null
    }

    /**
     * 清空本地缓存
     */
    fun clearQuestionAnswerTmp() {
        // Only empties the contents, so both fields stay non-null if they were ever assigned. The
        // preview and analysis fields are not touched.
        questionIds?.clear()
        answerMap?.clear()
    }
}
