/*
 * Serializable score summary with an earned score, a possible total and a presence flag for each
 * of three parts, plus one overall score. Every field is nullable and starts at 0.0 or false.
 */
package com.soldador.englishhomework.entity

import java.io.Serializable

class EnglishHomeWorkStatusBean : Serializable {
    /**
     * 单词的得分
     */
    var wordScore: Double? = 0.0

    /**
     * 单词总得分
     */
    var wordTotalScore: Double? = 0.0

    /**
     * 是否有单词
     */
    var haveWorld: Boolean? = false

    /**
     * 句子的得分
     */
    var sentenceScore: Double? = 0.0

    /**
     * 句子总得分
     */
    var sentenceTotalScore: Double? = 0.0

    /**
     * 是否有句子
     */
    var haveSentence: Boolean? = false

    /**
     * 段落得分
     */
    var paragraphScore: Double? = 0.0

    /**
     * 段落总得分
     */
    var paragraphTotalScore: Double? = 0.0

    /**
     * 是否有段落
     */
    var haveParagraph: Boolean? = false

    /**
     * 总得分
     */
    var totalScore: Double? = 0.0
}
