package com.soldador.largeclasshomework.base.constant

import com.solvadex.utils.FileUtil

/**
 * 页面对应本地Html存放路径
 */
object C4HTMLPath {
    /**
     * Prefix added to every path so a web view treats it as a local file URL.
     */
    const val protocol = "file://"

    //选择题练习
    val questions: String get() = protocol + FileUtil.getHtmlPath("tol", "zxHomework.html")

    //新版本填空题答题页面
    val questionsEnBlank: String get() = protocol + FileUtil.getHtmlPath("tol", "fillInTheBlanks.html")

    //新版本阅读理解答题页面
    val questionsEnRead: String get() = protocol + FileUtil.getHtmlPath("tol", "readComprehend.html")

    //我的答案
    val answers: String get() = protocol + FileUtil.getHtmlPath("tol", "zxMyAnswers.html")

    //练习结果
    val result: String get() = protocol + FileUtil.getHtmlPath("tol", "zxPracDetail.html")

    //查看解析
    val analysis: String get() = protocol + FileUtil.getHtmlPath("tol", "zxAnalysis.html")

    //跟读答案解析
    val analysisNew: String get() = protocol + FileUtil.getHtmlPath("tol", "analysis.html")

    //作业跟读
    val followResult: String get() = protocol + FileUtil.getHtmlPath("tol", "followUp.html")

    //题目预览
    val preview: String get() = protocol + FileUtil.getHtmlPath("tol", "preview.html")

    //巩固练习-选择
    val review: String get() = protocol + FileUtil.getHtmlPath("tol", "zxSimilarReview.html")

    //类似题详情
    val similarDetail: String get() = protocol + FileUtil.getHtmlPath("tol", "zxSimilarDetail.html")

    //课后链接过期
    val overTime: String get() = protocol + FileUtil.getHtmlPath("tol", "lcOverDueTime.html")

    /**
     * Builds a URL for any page file name in the same "tol" folder, for pages that have no named
     * property above.
     */
    fun getPathByPageName(pageName: String?): String {
        // A null name gives an empty string, not a URL.
        pageName ?: return ""
        return protocol + FileUtil.getHtmlPath("tol", pageName)
    }
}
