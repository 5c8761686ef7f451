/*
 * Lists the tags attached to online log and event reports. These let report entries be filtered by
 * feature or request.
 */
package com.soldador.largeclasshomework.base.constant

object OnlineLogConstant {
    /**
     * Every other tag here begins with this prefix. def is the default tag used by logD, logE and
     * event.
     */
    const val head = "lcHomework_"
    const val def = "lcHomework_default"
    const val tagUploadToken = "lcHomework_upload_token"
    const val tagFollowReq = "lcHomework_作业跟读"
    const val tagFollowAnswerCommit = "lcHomework_follow_answer_submit"
    const val tagFollowReqDetail = "lcHomework_follow_answer_req_detail"
    const val tagFollowReqProcess = "lcHomework_follow_answer_req_process"
    const val tagPicUpload = "lcHomework_pic_upload"
    const val tagQuestionDetail = "lcHomework_question_detail"
    const val tagQuestionIds = "lcHomework_question_ids"
    const val tagAnswerSubmit = "lcHomework_answer_submit"
    const val tagScore = "lcHomework_score_req"
    const val tagAnalysisDetail = "lcHomework_analysis_detail"
    const val tagPreviewDetail = "lcHomework_preview_detail"
}
