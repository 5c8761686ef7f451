/*
 * Carries one page of a user's orders. LiveUserOrderListResponse extends ResponseResult and wraps
 * a ResultData, which extends LiveSdkBasePageResponse and adds a list of ListData entries, one per
 * order. ListData repeats most order fields of the pre-exchange response and adds totalAmount,
 * tradeNo, userId, keyWord, lastUpdateTime and payStartTime. Every accessor stores or returns a
 * field, except getStatus, which turns a null status into -2 and writes that back. Callers go
 * getData(), then getList(), then the per-order getters, checking each step for null.
 */
package com.callerex.live.sdk.android.api.user.order.list;

import com.callerex.live.sdk.android.base.ResponseResult;
import com.callerex.live.sdk.android.bean.LiveSdkBasePageResponse;
import com.callerex.live.sdk.android.domain.OrderAddressDomain;
import com.callerex.live.sdk.android.domain.OrderItemDomain;

import java.math.BigDecimal;
import java.util.List;

public class LiveUserOrderListResponse extends ResponseResult
{
  /**
   * Null until setData runs; getData() returns it unchanged.
   */
  private ResultData data ;

  /**
   * Paging fields come from LiveSdkBasePageResponse; this subclass adds only the list of orders on
   * the page.
   */
  public static class ResultData extends LiveSdkBasePageResponse
  {
    /**
     * Stored and returned as the same reference and possibly null. An unset list is null, while a
     * page with no orders would be an empty list, so check for both.
     */
    private List<ListData> list ;

    public List<ListData> getList() {
      return list;
    }

    public void setList(List<ListData> list) {
      this.list = list;
    }
  }


  /**
   * Declared beside ResultData rather than inside it, so other code names it
   * LiveUserOrderListResponse.ListData.
   */
  public static class ListData
  {

    private BigDecimal activityAmount ;
    private String addressId ;
    private BigDecimal adjustPrice ;
    private BigDecimal amount ;
    /**
     * Money fields are BigDecimal and none has an initial value here. Unlike in the pre-exchange
     * result, consumeAmount is null until set.
     */
    private BigDecimal balance ; //本单余额
    private String bankSeqNo ;
    private String cancelTime ;
    private String cartIds ;

    private String changeReason ;
    private BigDecimal consumeAmount ; // 订单支付使用的余额
    private BigDecimal couponAmount ; // 优惠券金额
    private String createTime ;
    private BigDecimal currentConsumePrice ;//本单待支付余额

    private String dataInfo ;

    private BigDecimal dueAmount ;

    private int expireStatus ;
    private boolean hasNoPayOrder ;
    private int id ;
    /**
     * The field itself is named isNeedAddress, so its accessors are getIsNeedAddress and
     * setIsNeedAddress. The bean property is isNeedAddress, not needAddress as in the pre-exchange
     * result.
     */
    private boolean isNeedAddress ;
    private String keyWord ;
    private String lastUpdateTime ;
    private String latestRefundTime ;
    private BigDecimal materialCost ;
    private BigDecimal noReturnShouldPayAmount ;
    private BigDecimal oldDueAmount ;
    private OrderAddressDomain orderAddressDomain;
    private BigDecimal orderAmount ;
    private BigDecimal orderCouponPrice ;
    private List<OrderItemDomain> orderItemList ;
    private String orderNo ;
    private int orderSeq ;
    private String outChannelType ;
    private String partnerId ;
    private String payStartTime ;
    private String payTime ;
    private int payType ;
    private int payWayId ;
    private boolean refundable ;
    private BigDecimal retiredAmount ;
    private BigDecimal returnBalance ;
    private BigDecimal returnItemTotalPayAmount ;
    private BigDecimal returnPrice ;
    private BigDecimal returnPriceWithOutMaterial ;

    private int schoolId ;
    private Long serialVersionUID ;
    private int shippingStatus ;

    /**
     * Boxed Integer, so a missing status can be held as null, while the other int fields read 0
     * when unset.
     */
    private Integer status ;
    private BigDecimal totalAmount ;
    private BigDecimal totalMaterialAmount ;
    private String tradeNo ;
    private int userId ;

    // A missing status is reported as -2
    public int getStatus() {
      // Without this check, returning a null Integer as int would unbox it and throw
      // NullPointerException.
      if(status == null){
        // Writes -2 into the field, so after the first call the field is no longer null. For
        // example, a fresh ListData gives getStatus() == -2. setStatus(null) followed by
        // getStatus() gives -2 again.
        status = -2 ;
      }
      return status;
    }

    /**
     * Accepts null, which getStatus later maps to -2. Any other value, including a real -2, is
     * returned unchanged, so the two cases look alike to callers.
     */
    public void setStatus(Integer status) {
      this.status = status;
    }

    /**
     * Appears only in the list entry; nothing in this class relates it to amount, orderAmount or
     * dueAmount.
     */
    public BigDecimal getTotalAmount() {
      return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
      this.totalAmount = totalAmount;
    }

    public BigDecimal getActivityAmount() {
      return activityAmount;
    }

    public void setActivityAmount(BigDecimal activityAmount) {
      this.activityAmount = activityAmount;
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
     * Returns null when unset, because this class has no ZERO initializer for consumeAmount.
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
     * Boolean getters use the get prefix. Primitive flags such as hasNoPayOrder and refundable
     * read false when unset.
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
     * Returns the stored item list itself, so changes made through it affect this entry.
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

    /**
     * payStartTime, like the other times, is an unparsed String.
     */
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
     * Refund figures below are stored exactly as set; none is checked against the others.
     */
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
     * Boxed Long, nullable, and an ordinary instance field rather than a static serialization
     * constant.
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



    public BigDecimal getTotalMaterialAmount() {
      return totalMaterialAmount;
    }

    public void setTotalMaterialAmount(BigDecimal totalMaterialAmount) {
      this.totalMaterialAmount = totalMaterialAmount;
    }

    /**
     * Kept as an opaque String, like bankSeqNo, with no format check.
     */
    public String getTradeNo() {
      return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
      this.tradeNo = tradeNo;
    }

    /**
     * Primitive int, so it reads 0 when unset.
     */
    public int getUserId() {
      return userId;
    }

    public void setUserId(int userId) {
      this.userId = userId;
    }
  }

  /**
   * Returns the stored page object, not a copy.
   */
  public ResultData getData() {
    return data;
  }

  public void setData(ResultData data) {
    this.data = data;
  }
}
