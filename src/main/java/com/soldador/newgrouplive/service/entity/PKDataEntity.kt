package com.soldador.newgrouplive.service.entity

class PKDataEntity : BaseEntity() {
    /**
     * 累计 PK 总结果
     */
    var totalResult: PKPercentEntity? = null

    /**
     * 单次 PK 结果
     */
    var currentResult: PKPercentEntity? = null

    /**
     * 1:进行中
     */
    var status: String? = null

    /**
     * Only the exact status "1" counts as in progress; null returns false.
     */
    fun isPKing(): Boolean {
        return "1" == status
    }

}
