/*
 * Describes one homework assignment as a serializable bean: its ids, a list of
 * HomeWorkQuestionBean items, keyboard and feature flags, and gold amounts. It has no logic. The
 * questions list stays null until it is assigned. questionsCount is stored on its own rather than
 * worked out from the list, so the two can differ.
 */
package com.soldador.homework.entity.homework

import java.io.Serializable

class HomeWorkBean : Serializable {
    /**
     * 作业Id
     */
    var homeworkId: Long = 0

    /**
     * 是否支持使用教研的新特性,二手课盒子作业 0-0支持新特性 1-1不支持
     */
    var supportNewQuestion: Int? = 1

    /**
     * 班级Id
     */
    var classId: Long = 0

    /**
     * 问题数量
     */
    var questionsCount: Int = 0

    /**
     * 作业列表
     */
    var questions: MutableList<HomeWorkQuestionBean>? = null

    /**
     * 版本号
     */
    var version: String? = ""

    /**
     * 是否需要教研中英文切换输入法 1表示是
     */
    var chineseMathKeyboard: Int = 0

    /**
     * 常规题数量
     */
    var num: Int = 0
    /**
     * 是否使用新中英文输入法
     */
    var useCustomKeyboard: Int = 0

    /**
     * 答题所需要的金币
     */
    var questionGold: Int? = 0

    /**
     * 全部答对所需要的金币
     */
    var objectiveAllRightGold: Int? = 0
    var time: Long = 0



}
