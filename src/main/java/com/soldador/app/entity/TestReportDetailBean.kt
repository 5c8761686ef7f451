/*
 * Serializable test report record; reportType defaults to 1, the others to zero or empty.
 */
package com.soldador.app.entity

data class TestReportDetailBean(

    var reportId: Int? = 0,
    var reportUrl: String? = "",
    var reportType: Int? = 1,
    var viewed: Int? = 0

) : java.io.Serializable
