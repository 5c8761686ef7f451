/*
 * Defines refund status codes and turns a refund status plus its source into display text. It also
 * tests for the frozen and class-boom refund cases used by the order screens.
 */
package com.soldador.indentshopping.base.helper

object RefundType {

    /**
     * 退款状态
     */
    const val DONE = 0 // 退款成功

    const val FAILED = 1 // 退款失败
    const val REFUNDING = 2 // 退款中
    const val PASSED = 4 // 退款审核通过
    const val REJECT = 5 // 退款审核拒绝
    const val CANCEL = 9 // 退款取消
    const val CHECKING = 10 // 审核中


    /**
     * The quality source (3) with CHECKING (10) reads as frozen before any other status is
     * checked. The same status from another source reads as under review. Null or an unknown
     * status gives an empty string.
     */
    fun convert2Text(refundStatus: Int?, refundSource: Int?,  refundListType:Int = -1): String {
        val text =if (refundSource == RefundSource.SOURCE_QUALITY && refundStatus == CHECKING){
            //精品的审核中，显示冻结中
            "冻结中"
        }else{
            when (val status = refundStatus) {

                CHECKING -> "审核中"

                DONE -> "已退款"
                FAILED -> "退款失败"
                REFUNDING -> "退款中"

                REJECT -> "审核拒绝"
                PASSED -> "审核通过"
                CANCEL ->{
                    // Only list type 2 turns a cancelled refund into the unfrozen text. Any other
                    // value, including the default -1, keeps the cancelled text.
                    when (refundListType) {
                        2 -> "已解冻"
                        else ->"退款取消"
                    }
                }
                else -> ""
            }
        }

        return text ?: ""
    }

    fun isFrozen(refundStatus: Int?, refundSource: Int?) :Boolean{
        return refundSource == RefundSource.SOURCE_QUALITY && refundStatus == CHECKING
    }

    /**
     * This is true only when tabStatus is 5 and refundListType is 2. The defaults of -1 make it
     * false.
     */
    fun isClassBoom(tabStatus:Int = -1,refundListType:Int = -1)= (tabStatus == 5)&&(refundListType == 2)

}
