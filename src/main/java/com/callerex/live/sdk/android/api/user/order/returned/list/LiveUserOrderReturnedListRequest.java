/*
 * Defines a paged request, extending LiveSdkBasePageRequest, whose constructor calls setPath with
 * "user/order/return/list" after super(). It carries a nullable Integer userId, and PATH is
 * transient, so Java serialization skips it.
 */
package com.callerex.live.sdk.android.api.user.order.returned.list;

import com.callerex.live.sdk.android.bean.LiveSdkBasePageRequest;

/**
 * 《查看申请退课》
 * 请求参数
 * userId 整型 用户的userId标识，必要参数
 */
public class LiveUserOrderReturnedListRequest extends LiveSdkBasePageRequest {
    private Integer userId;
    private final transient String PATH = "user/order/return/list";

    public LiveUserOrderReturnedListRequest() {
        super();
        setPath(PATH);
    }


    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

}
