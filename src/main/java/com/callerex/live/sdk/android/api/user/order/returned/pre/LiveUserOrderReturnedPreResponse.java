/*
 * Models a response as a ResponseResult that wraps one nested ResultData, a plain holder of order
 * values. Money is held as BigDecimal, times as strings, ids and status codes as int, and related
 * records as activity, coupon and order-item domain lists plus an address domain object. Callers
 * go through getData() and then the ResultData getters, which hand back each stored value as-is
 * with three exceptions: getAmount() turns a null into zero, getExpireStatus() maps null to -2,
 * and returnPrice starts at zero instead of null.
 */
package com.callerex.live.sdk.android.api.user.order.returned.pre;

import com.callerex.live.sdk.android.base.ResponseResult;
import com.callerex.live.sdk.android.domain.CourseActivityDomain;
import com.callerex.live.sdk.android.domain.CourseCouponDomain;
import com.callerex.live.sdk.android.domain.OrderAddressDomain;
import com.callerex.live.sdk.android.domain.OrderItemDomain;

import java.math.BigDecimal;
import java.util.List;

public class LiveUserOrderReturnedPreResponse extends ResponseResult {

    /**
     * Null unless assigned, and getData() applies no default, so callers must check for null
     * before reading any ResultData value.
     */
    private ResultData data;


    public ResultData getData() {
        return data;
    }

    public void setData(ResultData data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing response instance. No getter
     * validates a value or derives one amount from another, so totals, discounts and refund
     * figures relate only as the assigned values do.
     */
    public static class ResultData {
        /**
         * Unlike amount and returnPrice, this and the other BigDecimal fields have no default, so
         * their getters return null when nothing was assigned.
         */
        private BigDecimal activityAmount;

        /**
         * The getter returns this same list reference, not a copy, so adding to or removing from
         * the returned list changes what this object holds; the same holds for couponList and
         * orderItemList.
         */
        private List<CourseActivityDomain> activityList;


        /**
         * Kept as a String while id, schoolId and the other identifiers below are int, so
         * comparisons between them need an explicit conversion.
         */
        private String addressId;

        private BigDecimal adjustPrice;

        /**
         * 课程订单支付时，实付款金额
         */
        private BigDecimal amount;

        /**
         * 当前零钱包金额
         */
        private BigDecimal balance;

        /**
         * Bank, channel and partner identifiers are opaque strings here; nothing in this class
         * parses or checks their format.
         */
        private String bankSeqNo;

        /**
         * Time values such as this, createTime, nowTime, payTime and latestRefundTime are plain
         * strings with no parsing, so any date comparison must parse them in the caller, in
         * whatever format was assigned.
         */
        private String cancelTime;

        /**
         * A single string rather than a list; no splitting into separate ids happens in this
         * class.
         */
        private String cartIds;

        private String changeReason;

        private BigDecimal consumeAmount;

        private BigDecimal couponAmount;

        private List<CourseCouponDomain> couponList;

        private String createTime;

        private BigDecimal currentConsumePrice;

        private String dataInfo;

        /**
         * 课程订单总金额，包含优惠价
         */
        private BigDecimal dueAmount;

        /**
         * 订单是否过期
         */
        private Integer expireStatus;

        /**
         * A Boolean wrapper that may be null; using getHasNoPayOrder() directly in an if or with !
         * unboxes it and throws NullPointerException when null, and the same applies to
         * needAddress and refundable.
         */
        private Boolean hasNoPayOrder;

        /**
         * Primitive int, so an unassigned id reads as 0 and cannot be told apart from a real 0;
         * orderSeq, payType, payWayId, schoolId, shippingStatus and status behave the same way.
         */
        private int id;

        private String latestRefundTime;

        private BigDecimal materialCost;

        private Boolean needAddress;

        private BigDecimal noReturnShouldPayAmount;

        private String nowTime;

        private BigDecimal oldDueAmount;

        private OrderAddressDomain orderAddressDomain;

        private BigDecimal orderAmount;

        private BigDecimal orderCouponPrice;

        private List<OrderItemDomain> orderItemList;

        private String orderNo;

        private int orderSeq;

        private String outChannelType;

        private String partnerId;

        private String payTime;

        private int payType;

        private int payWayId;

        private Boolean refundable;

        private BigDecimal retiredAmount;

        /**
         * 退课应退的零钱包金额
         */
        private BigDecimal returnBalance;

        private BigDecimal returnItemTotalPayAmount;

        /**
         * Starts as BigDecimal.ZERO, so a fresh instance reports zero, but setReturnPrice(null)
         * stores null and getReturnPrice() then returns null because it has no guard.
         */
        private BigDecimal returnPrice = BigDecimal.ZERO;

        private BigDecimal returnPriceWithOutMaterial;

        private int schoolId;

        /**
         * An ordinary instance field, not static final long, so Java serialization does not treat
         * it as the class version id; it is just another value carried with the data.
         */
        private Long serialVersionUID;

        private int shippingStatus;

        private int status;

        private BigDecimal totalMaterialAmount;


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

        /**
         * Replaces a null field with BigDecimal.ZERO and keeps it, so reading changes state: after
         * setAmount(null), the first getAmount() returns 0 and the field itself now holds 0.
         * Callers can therefore do arithmetic on the result without a null check.
         */
        public BigDecimal getAmount() {
            if(amount==null){
                amount = BigDecimal.ZERO;
            }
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

        /**
         * Returns a primitive int, so returning a null Integer would throw NullPointerException on
         * unboxing; the null check has to run first. A stored -2 passes through unchanged and
         * looks the same as an absent value.
         */
        public int getExpireStatus() {
            // 未返回过期状态时为 -2
            if(expireStatus==null){
                return -2;
            }
            return expireStatus;
        }

        public void setExpireStatus(Integer expireStatus) {
            this.expireStatus = expireStatus;
        }

        /**
         * May return null; see hasNoPayOrder for the unboxing rule.
         */
        public Boolean getHasNoPayOrder() {
            return hasNoPayOrder;
        }

        public void setHasNoPayOrder(Boolean hasNoPayOrder) {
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

        /**
         * May return null, so test with Boolean.TRUE.equals(...) rather than unboxing.
         */
        public Boolean getNeedAddress() {
            return needAddress;
        }

        public void setNeedAddress(Boolean needAddress) {
            this.needAddress = needAddress;
        }

        public BigDecimal getNoReturnShouldPayAmount() {
            return noReturnShouldPayAmount;
        }

        public void setNoReturnShouldPayAmount(BigDecimal noReturnShouldPayAmount) {
            this.noReturnShouldPayAmount = noReturnShouldPayAmount;
        }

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

        /**
         * May return null, so check it before using it as a condition; a null here is neither true
         * nor false.
         */
        public Boolean getRefundable() {
            return refundable;
        }

        public void setRefundable(Boolean refundable) {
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

        /**
         * No null guard here, unlike getAmount(); the zero default only holds until a null is set.
         */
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
         * Returns the nullable Long wrapper, so assigning the result to a long unboxes it and
         * throws when it is null.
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
}
