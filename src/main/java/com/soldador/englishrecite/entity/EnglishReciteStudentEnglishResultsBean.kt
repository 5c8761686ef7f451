package com.soldador.englishrecite.entity

import com.solvadex.base.bean.BaseData

/**
 * Both results default to 0, which means 正确, so an unset result reads as correct.
 */
class EnglishReciteStudentEnglishResultsBean : BaseData() {
    /** 英语字符  */
    var englishChar = ""

    /**
     * 英语字结果 正确(0)； 待朗读(1); 空缺漏读(2); 错误(3);
     */
    var charResult = 0

    /**
     * 英语结果 正确(0) ;待朗读(1); 空缺漏读(2);错误(3);
     */
    var tipsResult = 0

    /** 当前词的位置  */
    var index = 0
}
