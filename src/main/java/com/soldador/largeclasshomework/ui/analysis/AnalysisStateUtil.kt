/*
 * Decides, from each score-card entry's question category and status, whether that question can be
 * corrected or have its analysis viewed. The public filters turn a list of entries into question
 * IDs, and isCanCorrect is the rule for a single entry. All checks read the shared isOverDue flag,
 * so callers must set it before filtering, and a change affects every later call from any caller.
 */
package com.soldador.largeclasshomework.ui.analysis

import com.soldador.largeclasshomework.base.constant.LCommen
import com.soldador.largeclasshomework.mvp.model.entity.ScoreCardEntity

object AnalysisStateUtil {
    /**
     * Shared object state that defaults to false. When true, subjective questions with the wrong
     * or rejected status can no longer be corrected, and isCanViewAnalysis then lets their
     * analysis be viewed instead.
     */
    var isOverDue = false

    /**
     * 是否在批改中
     */
    private fun isSubChecking(e: ScoreCardEntity? = null): Boolean{
        if (e?.questionCategory == LCommen.SUBJECTIVE && e.status == LCommen.STATUS_CHEKING) return true
        return false
    }

    /**
     * 主观题提交是否被驳回，是的话可以点击去订正
     */
    private fun isSubReject(e: ScoreCardEntity? = null): Boolean{
        if (!isOverDue) {
            if (e?.questionCategory == LCommen.SUBJECTIVE && e?.status == LCommen.STATUS_REJECT) return true
        }
        return false
    }

    /**
     * 判断主观题是否需要订正或者主观题提交被驳回，在这两个都不存在的情况下去看题目详情
     */
    private fun isSubNeedCorrect(e: ScoreCardEntity? = null): Boolean{
        if (!isOverDue) {
            if (e?.questionCategory == LCommen.SUBJECTIVE && e?.status == LCommen.STATUS_WRONG) return true
        }
        return false
    }

    /**
     * 是否可以查看解析
     */
    private fun filterAnalysis(src: List<ScoreCardEntity>?): List<ScoreCardEntity>? {
        return src?.filter {
            isCanViewAnalysis(it)
        }
    }

    /**
     * 是否可查看解析---判断客观题,超过作答时间或者订正完成
     */
    private fun isCanViewAnalysis(e: ScoreCardEntity) =
        when (e.questionCategory) {
            // Objective questions can always have their analysis viewed, whatever their status.
            LCommen.OBJECTIVE -> true
            LCommen.SUBJECTIVE -> {
                when (e.status) {
                    LCommen.STATUS_RIGHT, LCommen.STATUS_CORRECTED, LCommen.STATUS_CHECKED -> {
                        true
                    }
                    // Analysis for these two statuses opens only after the deadline, which is
                    // exactly when isCanCorrect stops allowing correction.
                    LCommen.STATUS_WRONG, LCommen.STATUS_REJECT -> {
                        isOverDue
                    }
                    else -> {
                        false
                    }
                }
            }
            else -> {
                false
            }
        }


    /**
     * 过滤出可以订正的题目，部分题目不允许订正
     */
    fun filterWrongOrReject(src: List<ScoreCardEntity>?): ArrayList<Long> {
        val questionIds = ArrayList<Long>()
        src?.forEach {
            if (isCanCorrect(it)) {
                // A missing questionId is added as 0L, so the result can contain zeros.
                questionIds.add(it.questionId ?: 0L)
            }
        }
        return questionIds
    }
    /**
     * 过滤出被驳回的题目，订正不用带入这些题目
     */
    fun filterReject(src: List<ScoreCardEntity>?): ArrayList<Long> {
        val questionIds = ArrayList<Long>()
        src?.forEach {
            // Only subjective entries with the reject status, and only before the deadline, so
            // this result is a subset of what filterWrongOrReject returns.
            if (isReject(it)) {
                questionIds.add(it.questionId ?: 0L)
            }
        }
        return questionIds
    }

    /**
     * 是否能订正---判断客观题,超过作答时间或者订正完成都不能再订正
     * 主观题提交被驳回，获取驳回理由的时候能订正
     */
    fun isCanCorrect(e: ScoreCardEntity): Boolean{
        val status = e.status
        // Unlike isReject(), this covers both the wrong and the reject status. Example: an
        // objective entry with the wrong status gives true whatever isOverDue is. A subjective
        // entry with the reject status gives true when isOverDue is false and false when it is
        // true.
        val isReject = status == LCommen.STATUS_WRONG || status == LCommen.STATUS_REJECT
        return when (e.questionCategory) {
            LCommen.OBJECTIVE -> {
                status == LCommen.STATUS_WRONG
            }
            LCommen.SUBJECTIVE -> {
                if (isOverDue) {
                    false
                } else {
                    isReject
                }
            }
            else -> {
                false
            }
        }
    }
    /**
     * 是否被驳回
     */
    private fun isReject(e: ScoreCardEntity): Boolean {
        if (!isOverDue) {
            if (e.questionCategory == LCommen.SUBJECTIVE && e.status == LCommen.STATUS_REJECT) return true
        }
        return false
    }

}
