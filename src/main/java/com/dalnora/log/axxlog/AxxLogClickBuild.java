package com.dalnora.log.axxlog;

/**
 * Obtained through AxxLog.buildClick(); logType() can still replace the preset type.
 */
public class AxxLogClickBuild extends AxxLogBuild{
    AxxLogClickBuild() {
        //设置为点击
        setLogType("user-log-action");
    }

    /**
     * 单击key，更具pd
     * @param key
     * @return
     */
    public AxxLogClickBuild clickKey(String key) {
        getParams().put("aad", key);
        return this;
    }

    /**
     * 目前只允许写
     * 曝光/被遮挡点击事件 事件标识 1:点击;
     * 2:曝光(被遮挡的点击)，也就是看不到店铺的曝光
     * @param type
     * @return
     */
    public AxxLogClickBuild type(String type) {
        getParams().put("evt", type);
        return this;
    }

    /**
     * 点击的时候需要传的一些参数
     *
     * @param value
     * @return
     */

    public AxxLogClickBuild value(String value) {
        // Uses the "pp1" key, so a params() entry with that key written later overwrites it.
        getParams().put("pp1", value);
        return this;
    }

    public AxxLogClickBuild pad(String pad) {
        getParams().put("pad", pad);
        return this;
    }

}
