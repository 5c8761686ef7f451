/*
 * Builds performance records with the log type user-log, carrying type, url, code and value
 * parameters. log() builds a GSLog the same way the base class does. It then sends records whose
 * url contains log/receiveLog with type 2 or 3 straight into the SLS local database, and all
 * others through GSLogUtil.collectLog. pd and params are overridden only so that chained calls
 * keep this subtype.
 */
package com.dalnora.log.axxlog;

import com.alibaba.fastjson.JSON;
import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.dalnora.log.GSLog;
import com.dalnora.log.GSLogUtil;

import java.util.Map;

public class AxxLogPerformanceBuild extends AxxLogBuild{
    AxxLogPerformanceBuild() {
        //设置为页面埋点
        setLogType("user-log");
    }

    @Override
    public AxxLogPerformanceBuild pd(String pd) {
        setPd(pd);
        return this;
    }

    @Override
    public AxxLogPerformanceBuild params(Map<String, String> params) {
        getParams().putAll(params);
        return this;
    }

    /**
     * 进入页面的类型
     * @param pad
     * @return
     */
    public AxxLogPerformanceBuild pad(String pad) {
        getParams().put("pad", pad);
        return this;
    }

    /**
     * 额外的参数
     * @param params
     * @return
     */
    public AxxLogPerformanceBuild extParam(Map<String, String> params) {
        getParams().putAll(params);
        return this;
    }

    /**
     * 类型，1:端到端请求，2:端到端返回，3:请求耗时;
     * @param type
     * @return
     */
    public AxxLogPerformanceBuild type(String type) {
        getParams().put("type", type);
        return this;
    }

    /**
     * URL，当type采集端到端请求时为请求的URL，当type采集端到端返回时为返回的内容
     * @param url
     * @return
     */
    public AxxLogPerformanceBuild url(String url) {
        getParams().put("url", url);
        return this;
    }

    /**
     * 请求的HTTP返回码，仅当type=2时才记录，返回码结构为[url;code]
     * @param code
     * @return
     */
    public AxxLogPerformanceBuild code(String code) {
        getParams().put("code", code);
        return this;
    }

    /**
     * 记录端到端花费时间，单位ms，如果请求处理失败，则记为特殊值-1;当type为2且为失败时，记录的是返回的错误文本
     * @param value
     * @return
     */
    public AxxLogPerformanceBuild value(String value) {
        getParams().put("value", value);
        return this;
    }


    @Override
    public void log() {
        //需要独立发送,先组装出gsLog
        GSLog gsLog = GSLogUtil.createGSLog(getPd(), getLogType(), getParams());
        // If url or type is missing, get() returns null and the record goes through the normal
        // collection path.
        String url = getParams().get("url");
        // getParams() creates the map if it is absent, so these lookups run on a map even when no
        // setter was called.
        String type = getParams().get("type");
        // Example: type "3" with a url containing log/receiveLog goes to the database, while type
        // "1" with that url, or type "3" with any other url, goes to collectLog.
        if(url != null && url.contains("log/receiveLog") && ("3".equals(type) || "2".equals(type))){
            // The entity takes the GSLog's storeName as its store and the whole GSLog serialized
            // by fastjson as its JSON body.
            LogEntity logEntity = new LogEntity();
            logEntity.setStore(gsLog.storeName);
            logEntity.setJsonString(JSON.toJSONString(gsLog));
            SLSDatabaseManager.getInstance().insertRecordIntoDB(logEntity);
        }else {
            GSLogUtil.collectLog(gsLog);
        }

    }
}
