/*
 * Per-page check record holding the image url and file key, an integer check status, the lesson
 * number and id, a remark and class ids, all nullable.
 */
package com.soldador.aicorrection.activity.check.bean

import java.io.Serializable

class CheckHomeworkPages : Serializable {

    var url: String? =null
    var fileKey: String? =null
    var checkStatus: Int? = null// 检测状态 0未检测 1检测中  2检测失败  3已检测（lessonNum有值代表已加载到讲次）
    var lessonNum: Int? =null //讲次数值
    var lessonId: String? = null //讲次id
    var checkRemark: String? = null//监测图评语
    var classId: String? =null
    var classTypeId: String? =null
}
