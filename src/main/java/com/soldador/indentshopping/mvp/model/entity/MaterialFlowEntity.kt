package com.soldador.indentshopping.mvp.model.entity

/**
 *  Description: 物流轨迹数据
 */
data class MaterialFlowEntity(
        val context: String? = "",
        val ftime: String? = "",
        val time: String? = "")
