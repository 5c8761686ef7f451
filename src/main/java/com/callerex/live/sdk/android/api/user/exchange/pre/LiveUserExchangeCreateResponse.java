/*
 * Holds the result returned when a user exchange order is created, as a plain data holder with no
 * logic of its own. The outer class extends ResponseResult and adds one member, data, which
 * carries the order detail in the nested ResultData type. ResultData groups order identity,
 * payment, pricing, refund, address, coupon, activity and item fields, each reachable only through
 * its getter and setter pair. Nothing is computed or checked here: each value is whatever was last
 * set, and an unset field keeps its Java default (null for objects, 0 for int, false for boolean).
 */
package com.callerex.live.sdk.android.api.user.exchange.pre;

import com.callerex.live.sdk.android.base.ResponseResult;
import com.callerex.live.sdk.android.domain.CourseActivityDomain;
import com.callerex.live.sdk.android.domain.CourseCouponDomain;
import com.callerex.live.sdk.android.domain.OrderAddressDomain;
import com.callerex.live.sdk.android.domain.OrderItemDomain;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

/**
 * Adds the order payload to the common response base; any status or message handling comes from
 * ResponseResult, not from this class.
 */
public class LiveUserExchangeCreateResponse extends ResponseResult {

    /**
     * Null until setData is called, so callers must null-check before reading order fields from a
     * response that carried no payload.
     */
    private ResultData data;

    /**
     * Returns the stored reference itself, so changes made through it show up in this response.
     */
    public ResultData getData() {
        return data;
    }

    /**
     * Stores the given object as is, with no copy and no null check; passing null clears the
     * payload.
     */
    public void setData(ResultData data) {
        this.data = data;
    }

    /**
     * Declared static, so it can be built on its own without an enclosing response instance. Its
     * primitive fields cannot tell "absent" apart from zero or false, while its BigDecimal,
     * String, List, Set and Long fields stay null when no value is set.
     */
    public static class ResultData {
        /** 序列化 */
        private Long serialVersionUID;

        /** 交易类型 */
        private int payType;

        /** 支付方式 */
        private int payWayId;
        /**
         * 最大可能退款时间点
         */
        private String latestRefundTime;
        /** 交易流水号 */
        private String tradeNo;
        /** 交易金额 */
        private BigDecimal amount;
        /** 订单状态 */
        private int status;
        /** 创建时间 */
        private String createTime;
        /** 取消时间 */
        private String cancelTime;
        /** 最后更新时间 */
        private String lastUpdateTime;
        /** 支付时间 */
        private String payTime;
        /** 是否有未支付的订单 */
        private boolean hasNoPayOrder;
        /** 租户编号 */
        private String partnerId;
        /** 支付渠道 */
        private String outChannelType;
        /** 订单号 */
        private String orderNo;
        /** 分校id */
        private int schoolId;
        /** 开始支付的时间 */
        private String payStartTime;
        /** 银行流水号 */
        private String bankSeqNo;
        /** 待支付金额 */
        private BigDecimal dueAmount;
        /** 修改前的待支付金额 */
        private BigDecimal oldDueAmount;
        /** 调价原因 */
        private String changeReason;
        /** 原价（含教材费） 商品金额 */
        private BigDecimal orderAmount;
        /** 订单优惠金额 */
        private BigDecimal couponAmount;
        /** 优惠额度 */
        private BigDecimal orderCouponPrice;
        /** 过期状态 */
        private int expireStatus;
        /** 活动优惠额度 */
        private BigDecimal activityAmount;
        /** 调价金额 */
        private BigDecimal  adjustPrice;
        /** 余额抵扣金额 */
        private BigDecimal balance;
        /** 用户现在剩余的余额 */
        private BigDecimal consumeAmount;
        /** 勾选前的余额 */
        private BigDecimal returnBalance;
        /** 订单明细编号 */
        private int orderSeq;
        /** 商品退货 */
        private BigDecimal returnItemTotalPayAmount;
        /** 关联的所有退款的优惠金额 */
        private BigDecimal retiredAmount;
        /** 备注  */
        private String dataInfo;
        /** 子流水号 */
        private int id;
        /** 用户id */
        private int userId;
        /** 是否需要地址 */
        private boolean isNeedAddress;
        /** 优惠券对象 */
        private List<CourseCouponDomain> couponList;

        /** 地址域对象 */
        private OrderAddressDomain orderAddressDomain;

        /** 商品对象 */
        private List<OrderItemDomain> orderItemList;
        /** 活动对象 */
        private List<CourseActivityDomain> activityList;
        /** 物流状态 */
        private int shippingStatus;
        /** 当前的消耗金额 */
        private BigDecimal currentConsumePrice;

        /** 地址id */
        private String addressId;
        /** 购物车id */
        private String cartIds;
        /** 订单已使用的活动 */
        private Set<String> orderHasUseActivityList;

        /** 剩余教材费 */
        private BigDecimal totalMaterialAmount;
        /** 教材费 */
        private BigDecimal materialCost;
        /** 除去教材费剩余金额 */
        private BigDecimal returnPriceWithOutMaterial;
        /** 退款金额 */
        private BigDecimal returnPrice;
        /** 订单搜索关键字 */
        private String keyWord;
        /** 是否可退款 */
        private boolean refundable;
        /** 未退还的应付金额 */
        private BigDecimal noReturnShouldPayAmount;

        /**
         * BigDecimal amounts here are returned exactly as stored and may be null; when comparing
         * amounts, use compareTo rather than equals, because equals also compares scale (2.0 and
         * 2.00 are not equal under equals but compare as 0).
         */
        public BigDecimal getActivityAmount() {
            return activityAmount;
        }

        public void setActivityAmount(BigDecimal activityAmount) {
            this.activityAmount = activityAmount;
        }

        /**
         * Returns the live list reference or null; no empty-list default is supplied, so iterate
         * only after a null check.
         */
        public List<CourseActivityDomain> getActivityList() {
            return activityList;
        }

        /**
         * The list is kept by reference, so later changes the caller makes to it also change this
         * object.
         */
        public void setActivityList(List<CourseActivityDomain> activityList) {
            this.activityList = activityList;
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        /**
         * No sign rule is applied to the adjustment amount; whatever value was set, positive,
         * negative or null, is returned unchanged.
         */
        public BigDecimal getAdjustPrice() {
            return adjustPrice;
        }

        public void setAdjustPrice(BigDecimal adjustPrice) {
            this.adjustPrice = adjustPrice;
        }

        /**
         * Holds the value independently of dueAmount, orderAmount and the discount fields; this
         * class never derives one from the others, so keeping them consistent is up to whoever
         * fills them.
         */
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

        /**
         * Time fields are kept as raw strings and never parsed here, so their format is whatever
         * the setter received.
         */
        public String getCancelTime() {
            return cancelTime;
        }

        public void setCancelTime(String cancelTime) {
            this.cancelTime = cancelTime;
        }

        /**
         * All cart ids are packed into one String rather than a collection; this class does not
         * split or validate it.
         */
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

        /**
         * Like the other collection getters, this returns the stored reference or null, never a
         * defensive copy.
         */
        public List<CourseCouponDomain> getCouponList() {
            return couponList;
        }

        public void setCouponList(List<CourseCouponDomain> couponList) {
            this.couponList = couponList;
        }

        /**
         * Stored as text like the other time fields, so sorting or comparing these values works
         * only as string order, not as real time order.
         */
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
         * Status codes are plain ints with no constants or checks here, so 0 is both the default
         * and a possible real code.
         */
        public int getExpireStatus() {
            return expireStatus;
        }

        public void setExpireStatus(int expireStatus) {
            this.expireStatus = expireStatus;
        }

        /**
         * Boolean getters in this class use the get prefix, not is, so bean tools see the property
         * names hasNoPayOrder, isNeedAddress and refundable.
         */
        public boolean getHasNoPayOrder() {
            return hasNoPayOrder;
        }

        public void setHasNoPayOrder(boolean hasNoPayOrder) {
            this.hasNoPayOrder = hasNoPayOrder;
        }

        /**
         * Defaults to 0 when never set, which cannot be told apart from a real id of 0.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Because the field itself is named isNeedAddress, the getter becomes getIsNeedAddress and
         * the bean property keeps the "is" in its name; renaming either side changes the property
         * name seen by bean-based tools.
         */
        public boolean getIsNeedAddress() {
            return isNeedAddress;
        }

        public void setIsNeedAddress(boolean isNeedAddress) {
            this.isNeedAddress = isNeedAddress;
        }

        public String getKeyWord() {
            return keyWord;
        }

        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }

        public String getLastUpdateTime() {
            return lastUpdateTime;
        }

        public void setLastUpdateTime(String lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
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

        public BigDecimal getNoReturnShouldPayAmount() {
            return noReturnShouldPayAmount;
        }

        public void setNoReturnShouldPayAmount(BigDecimal noReturnShouldPayAmount) {
            this.noReturnShouldPayAmount = noReturnShouldPayAmount;
        }

        public BigDecimal getOldDueAmount() {
            return oldDueAmount;
        }

        public void setOldDueAmount(BigDecimal oldDueAmount) {
            this.oldDueAmount = oldDueAmount;
        }

        /**
         * May be null even when the address flag is true; nothing in this class ties the two
         * together.
         */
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
         * Despite the List in its name this is a Set, so duplicate activity strings collapse into
         * one entry and iteration order depends on the Set implementation that was stored.
         */
        public Set<String> getOrderHasUseActivityList() {
            return orderHasUseActivityList;
        }

        /**
         * Kept by reference like the other collections; the Set the caller passes in is the one
         * returned later.
         */
        public void setOrderHasUseActivityList(Set<String> orderHasUseActivityList) {
            this.orderHasUseActivityList = orderHasUseActivityList;
        }

        /**
         * Returns null rather than an empty list when no items were set.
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

        public String getPayStartTime() {
            return payStartTime;
        }

        public void setPayStartTime(String payStartTime) {
            this.payStartTime = payStartTime;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        /**
         * payType and payWayId are separate ints; no mapping between them or to named values
         * exists in this class.
         */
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
         * Only reports the stored flag; it is not worked out from latestRefundTime or the refund
         * amounts.
         */
        public boolean getRefundable() {
            return refundable;
        }

        public void setRefundable(boolean refundable) {
            this.refundable = refundable;
        }

        /**
         * Refund-related amounts (retiredAmount, returnPrice, returnPriceWithOutMaterial,
         * returnItemTotalPayAmount) are independent fields; no subtraction of materialCost or
         * totalMaterialAmount happens here.
         */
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
         * This is an ordinary instance field of type Long with accessors, not a static final long,
         * and ResultData does not implement Serializable, so Java serialization gives it no
         * special meaning; it is just another nullable value.
         */
        public Long getSerialVersionUID() {
            return serialVersionUID;
        }

        /**
         * Accepts null, which stays null because the boxed Long is never unboxed here.
         */
        public void setSerialVersionUID(Long serialVersionUID) {
            this.serialVersionUID = serialVersionUID;
        }

        public int getShippingStatus() {
            return shippingStatus;
        }

        public void setShippingStatus(int shippingStatus) {
            this.shippingStatus = shippingStatus;
        }

        /**
         * Returns the stored int, or 0 if it was never set.
         */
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

        public String getTradeNo() {
            return tradeNo;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        /**
         * Returns 0 when no user id was set, since the field is a primitive int.
         */
        public int getUserId() {
            return userId;
        }

        /**
         * No range check; any int, including 0 or a negative value, is stored as given.
         */
        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
