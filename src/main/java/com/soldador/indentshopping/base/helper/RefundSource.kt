package com.soldador.indentshopping.base.helper

object RefundSource {

    /**
     * 退款来源
     */
    const val SOURCE_BACKGROUND = 0 // 系统后台
    const val SOURCE_APP = 1 // 辅导App
    const val SOURCE_OA = 2 // OA
    /**
     * RefundType reads SOURCE_QUALITY to show CHECKING refunds as frozen.
     */
    const val SOURCE_QUALITY = 3 // 精品退款
}
