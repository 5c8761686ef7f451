/*
 * Builds a request whose constructor sets the endpoint path "user/order/return/preCalc" through
 * the base class. It carries an order id, the order item ids as a single string, and a user id;
 * PATH is transient, so Java serialization skips it.
 */
package com.callerex.live.sdk.android.api.user.order.returned.preCalc;

import com.callerex.live.sdk.android.bean.LiveSdkBaseRequest;

/**
 *《退课预计算金额》
 * 请求参数
 * orderId 整型 订单id,必要参数
 * orderItemIdsStr 字符串 订单项ID,必要参数
 * userId 整型 用户的userId标识，必要参数
 */
public class LiveUserOrderReturnedPreCalcRequest extends LiveSdkBaseRequest{

    /**
     * Primitive int, so an unset orderId or userId reads as 0 rather than null, unlike the
     * nullable Integer userId in the list request.
     */
    private int orderId;
    /**
     * Kept as one string with no splitting or format check here, so it is passed on exactly as
     * set.
     */
    private String orderItemIdsStr;
    private int userId;

    private final transient String PATH = "user/order/return/preCalc";

    public LiveUserOrderReturnedPreCalcRequest() {
        super();
        setPath(PATH);
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderItemIdsStr() {
        return orderItemIdsStr;
    }

    public void setOrderItemIdsStr(String orderItemIdsStr) {
        this.orderItemIdsStr = orderItemIdsStr;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
