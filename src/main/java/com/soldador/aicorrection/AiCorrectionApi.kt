/*
 * Holds the endpoint URLs for the AI homework correction feature. Each URL is built once by
 * appending a path to a base URL from GSAPI. The aiHomework endpoints are then gathered into a
 * list, which AiCorrectionSDKConfig hands out as this library's API list.
 */
package com.soldador.aicorrection

import com.brararel.GSAPI

object AiCorrectionApi {

    /**
     * Built on SDK_BASE_URL instead of BASE_URL, and left out of arrayList.
     */
    var getToken: String = "${GSAPI.SDK_BASE_URL}studentapi/homework/getToken"
    var aiHomeworkCheck: String = "${GSAPI.BASE_URL}aiHomework/homeworkCheck"
    var aiHomeworkRecognition: String = "${GSAPI.BASE_URL}aiHomework/homeworkRecognition"
    var aiHomeworkSubmit: String = "${GSAPI.BASE_URL}aiHomework/homeworkSubmit"
    var aiHomeworkResult: String = "${GSAPI.BASE_URL}aiHomework/homeworkResult"
    var aiHomeworkCorrectionLog: String = "${GSAPI.BASE_URL}aiHomework/homeworkCorrectionLog"
    var aiHomeworkFeedback: String = "${GSAPI.BASE_URL}aiHomework/feedbackList"
    var aiHomeworkAnswerCorrection: String = "${GSAPI.BASE_URL}aiHomework/homeworkAnswerCorrection"

    val arrayList: MutableList<String> = ArrayList()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the URLs above
     * are already built here. The list keeps the strings as they are at this point, so reassigning
     * one of the vars later does not change its entry.
     */
    init {
        arrayList.add(aiHomeworkCheck)
        arrayList.add(aiHomeworkRecognition)
        arrayList.add(aiHomeworkSubmit)
        arrayList.add(aiHomeworkResult)
        arrayList.add(aiHomeworkCorrectionLog)
        arrayList.add(aiHomeworkFeedback)
        arrayList.add(aiHomeworkAnswerCorrection)
    }

}
