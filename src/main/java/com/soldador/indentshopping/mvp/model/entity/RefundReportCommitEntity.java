/*
 * Carries a refund number as a plain bean with a getter and setter.
 */
package com.soldador.indentshopping.mvp.model.entity;

public class RefundReportCommitEntity {

    String refundNo;

    public String getRefundNo() {
        return refundNo;
    }

    public void setRefundNo(String refundNo) {
        this.refundNo = refundNo;
    }
}
