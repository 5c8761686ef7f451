/*
 * Holds one photo's state as a Serializable object: its local path, url and key, plus status
 * numbers and an optional link to a recognized page.
 */
package com.soldador.aicorrection.activity.check.bean

import java.io.Serializable
import java.util.ArrayList

class PhotoStatusBean : Serializable {
    /**
     * Most fields start as false, zero or an empty string, but checkStatus, checkRemark and the
     * ids start as null, so readers must handle both.
     */
    var selectStatus: Boolean? = false
    var step: Int? = 0
    var status: Int? = 0
    var path: String? = ""
    var url: String? = ""
    var key: String? = ""
    var checkStatus: Int? = null
    var checkRemark: String? = null
    var recognitionStatus: Int? = 0  //识别状态
    var homeworkPage: RecognitionHomeworkPages? = null
    var classTypeId: String? = null
    var lessonId: String? = null
    var lessionNum: Int? = 0

    var location:ArrayList<Int> ?= null
}
