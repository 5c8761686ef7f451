package com.soldador.indentshopping.mvp.model.entity;

import java.util.List;

/**
 * An order's course orders that can be refunded (valid/refund), with the order's number and mobile.
 */
public class RefundReportEntity {
    public OrderInfoVoBean orderInfoVo;
    public List<CourseOrderInfoVosBean> courseOrderInfoVos;

    public static class OrderInfoVoBean {
        public String orderNo;
        public String mobile;
    }

    public static class CourseOrderInfoVosBean {
        public RefundDetailEntity.CourseOrderInfoVosBean.CourseInfoVoBean courseInfoVo;
        public OrderInfoVoBean orderInfoVo;
        /** Chosen for the refund (on the page only). */
        public boolean isCheck;
    }
}
