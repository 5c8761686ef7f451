package com.soldador.apppay.alipay;

/**
 * An Alipay order: the signed order string the server made.
 */
public class AliPayInfo {
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
