package com.soldador.largeclasshomework.mvp.model.entity

/**
 * An event the H5 page reports: its key and value.
 */
class ReportEventEntity {
    var key: String? = null
    var value: String? = null
}
