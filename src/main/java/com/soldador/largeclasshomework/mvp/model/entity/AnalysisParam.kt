/*
 * Holds an overdue flag as an integer, treating only 1 as overdue.
 */
package com.soldador.largeclasshomework.mvp.model.entity

class AnalysisParam {
    var overDue: Int? = 0

    //0.未逾期；1.逾期
    val isOverDue: Boolean
        get() = overDue != null && overDue == 1
}
