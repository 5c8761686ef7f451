package com.soldador.indentshopping.mvp.model.entity;

/**
 * A refund reason (refund/reason); isCheck is the choice in the dialog.
 */
public class RefundReasonEntity {
    public String refundReason;
    public boolean isCheck;

    public RefundReasonEntity() {
    }

    public RefundReasonEntity(String refundReason) {
        this.refundReason = refundReason;
    }
}
