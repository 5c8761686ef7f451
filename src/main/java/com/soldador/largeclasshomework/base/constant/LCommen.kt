/*
 * Holds numeric codes for question category, question type and answer status, plus
 * SharedPreferences keys. It also counts the items a question needs to be answered. The codes
 * overlap across groups: OBJECTIVE, TYPE_CHOICE and STATUS_RIGHT are all 1. Each value only has
 * meaning together with the field it is compared to.
 */
package com.soldador.largeclasshomework.base.constant

import com.soldador.largeclasshomework.mvp.model.entity.QuestionDetailEntity

object LCommen {

    //客观
    const val OBJECTIVE = 1
    //主观
    const val SUBJECTIVE = 2

    //选择
    const val TYPE_CHOICE = 1
    //填空
    const val TYPE_BLANK = 2
    //判断
    const val TYPE_JUDGE = 3
    //自由作答
    const val TYPE_FREE = 4
    //混合题
    const val TYPE_MIX = 5

    //填空(新规则-题目下含n道填空或句）
    const val TYPE_EN_BLANK = 6
    //阅读理解(新增）
    const val TYPE_EN_READ = 7
    //连词成句(新增）
    const val TYPE_EN_MULTI = 11

    //进行中
    const val STATUS_CHEKING = 0
    //正确
    const val STATUS_RIGHT = 1
    //错误
    const val STATUS_WRONG = 2
    //订正完成
    const val STATUS_CORRECTED = 3
    //驳回
    const val STATUS_REJECT = 4
    //已批改
    const val STATUS_CHECKED = 5

    //sp key
    const val SP_CACHE = "lc_cache_basic"
    /**
     * Keys for cached video playback progress and drag-seek data. These sit alongside the basic
     * cache key.
     */
    const val SP_VIDEO_PROGRESS = "lc_cache_video_progress"
    const val SP_VIDEO_DRAGSEEK = "lc_cache_video_dragseek"

    /**
     * 计算题目个数
     */
    fun calculateQuestionSize(questionType: Int, questionCategory: Int, data: QuestionDetailEntity?): Int {
        //默认题目个数
        var questionSize = 0
        // answerSize is read first as the default count. If the entity is null, the count stays 0.
        try {
            questionSize = data?.answerSize ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        when (questionCategory) {
            // Subjective questions always use answerSize, whatever their type.
            LCommen.SUBJECTIVE -> {//主观题
                return questionSize
            }
            else -> when (questionType) {
                LCommen.TYPE_CHOICE, LCommen.TYPE_BLANK -> { //选择（含完形），填空
                    return questionSize
                }
                // For these types the count is the number of sub-questions, not answerSize. For
                // example, a reading question with 4 sub-questions returns 4 even if answerSize is
                // 10.
                LCommen.TYPE_EN_BLANK, LCommen.TYPE_EN_MULTI, LCommen.TYPE_EN_READ -> {//填空（新规则），连词成句，阅读理解
                    return data?.subQuestionList?.size ?: 0
                }
                // True/false questions count their answerParsing entries. A null list gives 0.
                LCommen.TYPE_JUDGE -> {//判断
                    return try {
                        data?.answerParsing?.size ?: 0
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0
                    }
                }
                LCommen.TYPE_MIX -> {//混合题
                    return questionSize
                }
            }
        }
        // Reached for TYPE_FREE and for any type code not listed above, which fall back to
        // answerSize.
        return questionSize
    }
}
