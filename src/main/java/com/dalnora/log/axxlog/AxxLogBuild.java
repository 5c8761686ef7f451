/*
 * Fluent builder that collects a pd, a log type and a string parameter map, then passes them to
 * GSLogUtil to create a GSLog and collect it once log() is called. Subclasses set the log type in
 * their constructors and add named parameter setters through the protected accessors.
 */
package com.dalnora.log.axxlog;

import com.dalnora.log.GSLog;
import com.dalnora.log.GSLogUtil;

import java.util.HashMap;
import java.util.Map;

public class AxxLogBuild {
    private String pd = null;
    private String logType = null;
    private Map<String, String> params;

    public AxxLogBuild() {
    }


    /**
     * 设置埋点类型
     * @param logType
     * @return
     */
    public AxxLogBuild logType(String logType) {
        setLogType(logType);
        return this;
    }

    /**
     * 可以理解为宝宝身份证
     * @param pd
     * @return
     */
    public AxxLogBuild pd(String pd) {
        this.pd = pd;
        return this;
    }

    /**
     * 添加埋点参数
     * @param params
     * @return
     */
    public AxxLogBuild params(Map<String, String> params) {
        // Keys given later overwrite earlier ones, and a null map makes HashMap.putAll throw.
        getParams().putAll(params);
        return this;
    }

    /**
     * 正式开始埋点
     * 如果不调用，则不会埋点
     */
    public void log(){
        // Reads the params field directly rather than through getParams(), so it is still null if
        // no parameter was ever set.
        GSLog gsLog = GSLogUtil.createGSLog(pd, logType, params);
        GSLogUtil.collectLog(gsLog);
    }



    protected Map<String, String> getParams() {
        // Creates the map on first use so that setters can add keys without checking for null.
        if (params == null) {
            return params = new HashMap<>();
        }
        return params;
    }

    protected String getLogType() {
        return logType;
    }

    protected void setLogType(String logType) {
        this.logType = logType;
    }

    protected String getPd() {
        return pd;
    }

    protected void setPd(String pd) {
        this.pd = pd;
    }
}
