/*
 * Holds one homework question: the single-letter string fields described below, the result status,
 * homework and question ids, leftNum, pt and the full list of answers.
 */
package com.soldador.newgrouplive.service.entity

class HomeworkEntity : BaseEntity() {
    //h:属性表示作业中的图片url
    // • l:属性表示娃娃头像的url
    // q:属性表示题干url
    // r:属性表示回答结果(字符串,不包含逗号)
    // a:属性表示答案url
    // d:属性表示电纸书答案url
    // t:属性表示语音url
    // status:属性表示答题结果(CORRECT==对，FAIL==错)
    // c:属性表示课本url
    // p:属性表示文本内容
    var h: String? = ""
    var q: String? = ""
    var a: String? = ""
    var p: String? = ""
    var r: String? = ""
    /**
     * status starts as "FAIL", so an entity whose status is never set reads as a wrong answer.
     */
    var status: String = "FAIL"
    var t: String = ""
    /**
     * d, c and l are vals, so code here cannot reassign them; they stay "" unless set at
     * construction.
     */
    val d: String = ""
    val c: String = ""
    val l: String = ""
    var questionAnswers: ArrayList<String> = ArrayList()//整个结果
    var leftNum: String? = ""
    var homeworkId: String? = ""
    var questionId: String? = ""
    var pt: String? = ""
    /**
     * Every field except pt is printed.
     */
    override fun toString(): String {
        return "HomeworkEntity(questionAnswers=$questionAnswers, h=$h, q=$q, leftNum=$leftNum, a=$a, p=$p, r=$r, status='$status', t='$t', d='$d', c='$c', l='$l', homeworkId=$homeworkId, questionId=$questionId)"
    }


}
