/*
 * Builds page-view records with the log type user-log. pad and rPad are stored under their own
 * keys, extParam merges extra entries, and buildTime packs a stay time plus optional extras into
 * one JSON string under pp1. Sending uses the inherited log().
 */
package com.dalnora.log.axxlog;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class AxxLogPageBuild extends AxxLogBuild{

    AxxLogPageBuild() {
        //设置为页面埋点
        setLogType("user-log");
    }

    /**
     * 进入页面的类型
     * @param pad
     * @return
     */
    public AxxLogPageBuild pad(String pad) {
        getParams().put("pad", pad);
        return this;
    }

    /**
     * 如果需要的话，可以携带参数进入
     * @param rPad
     * @return
     */
    public AxxLogPageBuild rPad(String rPad) {
        getParams().put("rPad", rPad);
        return this;
    }

    /**
     * 额外的参数
     * @param params
     * @return
     */
    public AxxLogPageBuild extParam(Map<String, String> params) {
        getParams().putAll(params);
        return this;
    }

    /**
     * 用户访问页面的停留时间，单位：毫秒，如：pp1:{"time":1000}，
     * 其中time值为0，也代表有效，需要说明的是，by策略设置的时长是3秒，停留时间小于设置时长的数据，by是
     * 丢掉而不会上报上来，这点请注意。
     * @param time
     * @return
     */
    public AxxLogPageBuild buildTime(long time, Map<String, String> extraParams) {
        // Example: a time of 1000 with extras {a=b} gives pp1 a JSON object holding time 1000 and
        // a "b". An extras key named time replaces the number.
        Map<String, Object> extra = new HashMap<>();
        extra.put("time", time);
        // A null or empty extras map is skipped, leaving only the time.
        if (extraParams != null && extraParams.size() > 0) {
            extra.putAll(extraParams);
        }

        // Calling this again, or value-style setters writing pp1, overwrites the earlier JSON.
        getParams().put("pp1", JSON.toJSONString(extra));
        return this;
    }
}
