package com.soldador.specialcourse.bean

/**
 * 音频资源名
 */
object AudioAssets {
    /** 金币出现音频*/
    const  val goldShow = "gold_show"
    /** 答对音频*/
    const  val right = "do_right_1"
    /** 答错音频*/
    const  val wrong = "do_wrong_1"

    /**答案解析出现*/
    const  val showAnswerTab = "show_answer_tab"
}
