package com.soldador.indentshopping.mvp.model.entity;

import java.util.List;

/**
 * A refund (refund/info): its course orders, the refund itself, the payment it returns to and its progress steps.
 */
public class RefundDetailEntity {
    public List<CourseOrderInfoVosBean> courseOrderInfoVos;
    public RefundInfoBean refundInfo;
    public TradeInfo tradeInfo;
    public List<RefundProgressVosBean> refundProgressVos;

    public static class CourseOrderInfoVosBean {
        public CourseInfoVoBean courseInfoVo;
        public OrderInfoVoBeanX orderInfoVo;

        public static class CourseInfoVoBean {
            public String courseId;
            public String name;
            public int type;
            public SubjectOrGrade subject;
            public String beginTime;
            public String endTime;
            public int haveBook;
            public List<Teacher> teachers;
        }

        public static class OrderInfoVoBeanX {
            public String orderNo;
            public String amount;
            public String createTime;
        }
    }

    public static class RefundInfoBean {
        public String refundNo;
        public String refundAmount;
        public int refundStatus;
        public String refundRemark;
        /** Seconds left before a frozen course can no longer be thawed. */
        public long leftTime;
    }

    public static class RefundProgressVosBean {
        public String title;
        public String content;
        public String time;
        /** 1: a step already reached. */
        public int highlight;
    }
}
