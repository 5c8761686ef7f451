package com.soldador.apppay.wxapi.bean;

/**
 * A WeChat Pay order, as the server prepared it.
 */
public class WXPayInfo {
    private final String wechatAppID;
    private final String partnerid;
    private final String prepayId;
    private final String nonceStr;
    private final String timestamp;
    private final String packageValue;
    private final String sign;

    private WXPayInfo(Builder builder) {
        wechatAppID = builder.wechatAppID;
        partnerid = builder.partnerid;
        prepayId = builder.prepayId;
        nonceStr = builder.nonceStr;
        timestamp = builder.timestamp;
        packageValue = builder.packageValue;
        sign = builder.sign;
    }

    public String getWechatAppID() {
        return wechatAppID;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }

    public static class Builder {
        private String wechatAppID;
        private String partnerid;
        private String prepayId;
        private String nonceStr;
        private String timestamp;
        private String packageValue;
        private String sign;

        public Builder wechatAppID(String wechatAppID) {
            this.wechatAppID = wechatAppID;
            return this;
        }

        public Builder partnerid(String partnerid) {
            this.partnerid = partnerid;
            return this;
        }

        public Builder prepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public Builder nonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public Builder timestamp(String timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder packageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public Builder sign(String sign) {
            this.sign = sign;
            return this;
        }

        public WXPayInfo build() {
            return new WXPayInfo(this);
        }
    }
}
