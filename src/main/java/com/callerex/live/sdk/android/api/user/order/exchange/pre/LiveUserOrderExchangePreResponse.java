/*
 * Carries the result of the pre-exchange order call: LiveUserOrderExchangePreResponse extends
 * ResponseResult and adds one ResultData object whose fields describe order amounts, discounts,
 * balance use, refund figures, the address and the ordered items. Callers read getData() and then
 * the ResultData getters. Every accessor only stores or returns its field, so no amount here is
 * computed, checked or kept consistent with another. Fields never set keep Java defaults: null for
 * objects, 0 for int and false for boolean. The one exception is consumeAmount, which starts at
 * BigDecimal.ZERO.
 */
package com.callerex.live.sdk.android.api.user.order.exchange.pre;

import com.callerex.live.sdk.android.base.ResponseResult;
import com.callerex.live.sdk.android.domain.CourseActivityDomain;
import com.callerex.live.sdk.android.domain.CourseCouponDomain;
import com.callerex.live.sdk.android.domain.OrderAddressDomain;
import com.callerex.live.sdk.android.domain.OrderItemDomain;

import java.math.BigDecimal;
import java.util.List;

/**
 * Result status handling comes from ResponseResult; this subclass only adds the payload held in
 * data.
 */
public class LiveUserOrderExchangePreResponse extends ResponseResult
{
    /**
     * Stays null until setData is called, so callers must check getData() before reading any order
     * field.
     */
    private ResultData data;

    /**
     * Static nested class, so it can be created without an outer response object. It holds
     * order-creation figures (amounts, coupons, activities) and refund figures side by side in one
     * flat shape.
     */
    public static class ResultData
    {
        /**
         * Money fields are BigDecimal, which keeps decimal scale exactly. Compare them with
         * compareTo rather than equals: new BigDecimal("2.0").equals(new BigDecimal("2.00")) is
         * false, while compareTo returns 0.
         */
        private BigDecimal amount ;// 实付金额
        private BigDecimal orderAmount ;// 订单金额

        private String bankSeqNo ;
        /**
         * Primitive flag, so an unset value reads as false and looks the same as an explicit
         * false.
         */
        private boolean hasNoPayOrder ;//是否存在还未支付的订单
        private String addressId ;
        private OrderAddressDomain orderAddressDomain ;

        /**
         * The lists are stored and returned as the same references. A change made through a
         * getter's result is seen by every later reader of this object.
         */
        private List<OrderItemDomain> orderItemList ; //课程订单
        private List<CourseActivityDomain> activityList ;//活动列表
        private List<CourseCouponDomain> couponList ;//可用优惠券列表
        private BigDecimal orderCouponPrice ;// 订单使用优惠券金额
        private BigDecimal adjustPrice ; // 管理后台调整金额
        private BigDecimal couponAmount ; // 优惠券金额
        private BigDecimal totalMaterialAmount ;
        private BigDecimal dueAmount ; //应付金额

        /**
         * Read through getNeedAddress; nothing in this class checks that addressId or
         * orderAddressDomain is filled when this is true.
         */
        private boolean needAddress ;// 是否需要地址

        private String changeReason ;// 改价原因

        private BigDecimal activityAmount ; // 总共本单参与活动优惠的金额

        private BigDecimal balance ; //用户余额

        /**
         * Kept as one String rather than a list, so any splitting into separate ids is left to
         * whoever reads it.
         */
        private String cartIds ;

        private BigDecimal currentConsumePrice ; //本次使用余额金额
        private BigDecimal materialCost ;//材料费
        private BigDecimal noReturnShouldPayAmount ; // 实际应退金额(考虑账户余额抵扣、已结课课程抵扣)
        private BigDecimal oldDueAmount ; // 原始应退金额
        private BigDecimal retiredAmount ; // 已经退款
        private BigDecimal returnItemTotalPayAmount ; // 申请退款金额
        private BigDecimal returnPrice ; //已经退款
        private BigDecimal returnPriceWithOutMaterial ; //本次申请减免金额
        /**
         * The only field with a non-null initial value. If setConsumeAmount is never called,
         * getConsumeAmount returns 0 rather than null, unlike currentConsumePrice or balance.
         * Calling setConsumeAmount(null) still stores null.
         */
        private BigDecimal consumeAmount = BigDecimal.ZERO ; //使用余额金额
        private BigDecimal returnBalance ; //申请退余额金额
        /**
         * Times here and below (createTime, payTime, cancelTime, nowTime) are plain Strings; this
         * class neither parses them nor checks their format.
         */
        private String latestRefundTime ;


        private boolean refundable ;// 是否可退款

        private int schoolId ;
        /**
         * An ordinary nullable instance field with a getter and setter, not a static final
         * constant, so it is carried with the data like any other field.
         */
        private Long serialVersionUID ;
        private String partnerId ;
        private String outChannelType ;

        /**
         * Primitive ints: id, status, shippingStatus, orderSeq, payType and payWayId read as 0
         * when unset, so 0 cannot be told apart from a missing value.
         */
        private int id ;
        private String orderNo ;

        private int status ;

        private int shippingStatus ;

        private String createTime ;
        private String payTime ;
        private String cancelTime ;
        private String nowTime ;

        private int orderSeq ;
        private int payType ;
        private int payWayId ;

        private String dataInfo ;

        private int expireStatus;


        /**
         * The accessors below are in alphabetical order. Each returns or replaces exactly one
         * field and none copies, validates or converts it.
         */
        public BigDecimal getActivityAmount() {
            return activityAmount;
        }

        public void setActivityAmount(BigDecimal activityAmount) {
            this.activityAmount = activityAmount;
        }

        public List<CourseActivityDomain> getActivityList() {
            return activityList;
        }

        public void setActivityList(List<CourseActivityDomain> activityList) {
            this.activityList = activityList;
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public BigDecimal getAdjustPrice() {
            return adjustPrice;
        }

        public void setAdjustPrice(BigDecimal adjustPrice) {
            this.adjustPrice = adjustPrice;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public BigDecimal getBalance() {
            return balance;
        }

        public void setBalance(BigDecimal balance) {
            this.balance = balance;
        }

        public String getBankSeqNo() {
            return bankSeqNo;
        }

        public void setBankSeqNo(String bankSeqNo) {
            this.bankSeqNo = bankSeqNo;
        }

        public String getCancelTime() {
            return cancelTime;
        }

        public void setCancelTime(String cancelTime) {
            this.cancelTime = cancelTime;
        }

        public String getCartIds() {
            return cartIds;
        }

        public void setCartIds(String cartIds) {
            this.cartIds = cartIds;
        }

        public String getChangeReason() {
            return changeReason;
        }

        public void setChangeReason(String changeReason) {
            this.changeReason = changeReason;
        }


        /**
         * Returns BigDecimal.ZERO from the field initializer until a setter call replaces it.
         */
        public BigDecimal getConsumeAmount() {
            return consumeAmount;
        }

        public void setConsumeAmount(BigDecimal consumeAmount) {
            this.consumeAmount = consumeAmount;
        }

        public BigDecimal getCouponAmount() {
            return couponAmount;
        }

        public void setCouponAmount(BigDecimal couponAmount) {
            this.couponAmount = couponAmount;
        }

        /**
         * Returns the stored list itself, possibly null. Adding or removing coupons through it
         * changes the list held by this object.
         */
        public List<CourseCouponDomain> getCouponList() {
            return couponList;
        }

        public void setCouponList(List<CourseCouponDomain> couponList) {
            this.couponList = couponList;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public BigDecimal getCurrentConsumePrice() {
            return currentConsumePrice;
        }

        public void setCurrentConsumePrice(BigDecimal currentConsumePrice) {
            this.currentConsumePrice = currentConsumePrice;
        }

        public String getDataInfo() {
            return dataInfo;
        }

        public void setDataInfo(String dataInfo) {
            this.dataInfo = dataInfo;
        }

        public BigDecimal getDueAmount() {
            return dueAmount;
        }

        public void setDueAmount(BigDecimal dueAmount) {
            this.dueAmount = dueAmount;
        }

        public int getExpireStatus() {
            return expireStatus;
        }

        public void setExpireStatus(int expireStatus) {
            this.expireStatus = expireStatus;
        }

        /**
         * Boolean getters here use the get prefix (getHasNoPayOrder, getNeedAddress,
         * getRefundable) rather than is. Renaming them changes the property names a bean-style
         * reader sees.
         */
        public boolean getHasNoPayOrder() {
            return hasNoPayOrder;
        }

        public void setHasNoPayOrder(boolean hasNoPayOrder) {
            this.hasNoPayOrder = hasNoPayOrder;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLatestRefundTime() {
            return latestRefundTime;
        }

        public void setLatestRefundTime(String latestRefundTime) {
            this.latestRefundTime = latestRefundTime;
        }

        public BigDecimal getMaterialCost() {
            return materialCost;
        }

        public void setMaterialCost(BigDecimal materialCost) {
            this.materialCost = materialCost;
        }

        public boolean getNeedAddress() {
            return needAddress;
        }

        public void setNeedAddress(boolean needAddress) {
            this.needAddress = needAddress;
        }

        public BigDecimal getNoReturnShouldPayAmount() {
            return noReturnShouldPayAmount;
        }

        public void setNoReturnShouldPayAmount(BigDecimal noReturnShouldPayAmount) {
            this.noReturnShouldPayAmount = noReturnShouldPayAmount;
        }

        /**
         * Stored as a String beside the other times, so comparing it with createTime or payTime
         * requires the caller to parse both.
         */
        public String getNowTime() {
            return nowTime;
        }

        public void setNowTime(String nowTime) {
            this.nowTime = nowTime;
        }

        public BigDecimal getOldDueAmount() {
            return oldDueAmount;
        }

        public void setOldDueAmount(BigDecimal oldDueAmount) {
            this.oldDueAmount = oldDueAmount;
        }

        public OrderAddressDomain getOrderAddressDomain() {
            return orderAddressDomain;
        }

        public void setOrderAddressDomain(OrderAddressDomain orderAddressDomain) {
            this.orderAddressDomain = orderAddressDomain;
        }

        public BigDecimal getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(BigDecimal orderAmount) {
            this.orderAmount = orderAmount;
        }

        public BigDecimal getOrderCouponPrice() {
            return orderCouponPrice;
        }

        public void setOrderCouponPrice(BigDecimal orderCouponPrice) {
            this.orderCouponPrice = orderCouponPrice;
        }

        /**
         * Returns the same list reference that setOrderItemList stored, so callers should copy it
         * before modifying it if this object is shared.
         */
        public List<OrderItemDomain> getOrderItemList() {
            return orderItemList;
        }

        public void setOrderItemList(List<OrderItemDomain> orderItemList) {
            this.orderItemList = orderItemList;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public int getOrderSeq() {
            return orderSeq;
        }

        public void setOrderSeq(int orderSeq) {
            this.orderSeq = orderSeq;
        }

        public String getOutChannelType() {
            return outChannelType;
        }

        public void setOutChannelType(String outChannelType) {
            this.outChannelType = outChannelType;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public int getPayWayId() {
            return payWayId;
        }

        public void setPayWayId(int payWayId) {
            this.payWayId = payWayId;
        }

        public boolean getRefundable() {
            return refundable;
        }

        public void setRefundable(boolean refundable) {
            this.refundable = refundable;
        }

        public BigDecimal getRetiredAmount() {
            return retiredAmount;
        }

        public void setRetiredAmount(BigDecimal retiredAmount) {
            this.retiredAmount = retiredAmount;
        }

        public BigDecimal getReturnBalance() {
            return returnBalance;
        }

        public void setReturnBalance(BigDecimal returnBalance) {
            this.returnBalance = returnBalance;
        }

        public BigDecimal getReturnItemTotalPayAmount() {
            return returnItemTotalPayAmount;
        }

        public void setReturnItemTotalPayAmount(BigDecimal returnItemTotalPayAmount) {
            this.returnItemTotalPayAmount = returnItemTotalPayAmount;
        }

        public BigDecimal getReturnPrice() {
            return returnPrice;
        }

        public void setReturnPrice(BigDecimal returnPrice) {
            this.returnPrice = returnPrice;
        }

        public BigDecimal getReturnPriceWithOutMaterial() {
            return returnPriceWithOutMaterial;
        }

        public void setReturnPriceWithOutMaterial(BigDecimal returnPriceWithOutMaterial) {
            this.returnPriceWithOutMaterial = returnPriceWithOutMaterial;
        }

        public int getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }

        /**
         * Boxed Long, so unlike the int fields it can be null.
         */
        public Long getSerialVersionUID() {
            return serialVersionUID;
        }

        public void setSerialVersionUID(Long serialVersionUID) {
            this.serialVersionUID = serialVersionUID;
        }

        public int getShippingStatus() {
            return shippingStatus;
        }

        public void setShippingStatus(int shippingStatus) {
            this.shippingStatus = shippingStatus;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public BigDecimal getTotalMaterialAmount() {
            return totalMaterialAmount;
        }

        public void setTotalMaterialAmount(BigDecimal totalMaterialAmount) {
            this.totalMaterialAmount = totalMaterialAmount;
        }
    }

    /**
     * Returns the ResultData reference held by this response, not a copy.
     */
    public ResultData getData() {
        return data;
    }

    public void setData(ResultData data) {
        this.data = data;
    }
}
