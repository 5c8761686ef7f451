package com.dalnora.log;

import android.os.Build;
import android.text.TextUtils;

import androidx.core.util.Pools;

import com.alibaba.fastjson.JSON;
import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.dalnora.builder.GSConstants;
import com.dalnora.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GS日志工具类
 * 功能：提供日志收集、处理和上报的核心功能
 * 用法：通过collectLog方法系列收集日志，然后由GSCollectLogInner.addLog处理存储和上报
 * 主要设计点：
 * 1.从对象池(mLogPool)获取GSLog对象，没有可用对象时新建
 * 2.在debug模式下保留日志副本用于调试
 * 3.支持多种日志类型的收集和处理
 */
public class GSLogUtil {

    // 调试模式下的PV日志缓存
    private static List<GSLog> mPageLogs = new ArrayList<>();
    // 调试模式下的CLK日志缓存
    private static List<GSLog> mClickLogs = new ArrayList<>();
    // GSLog对象池
    private static Pools.SimplePool<GSLog> mLogPool = new Pools.SimplePool<GSLog>(6);

    // 性能监控类型常量
    public static class PerformanceType {
        /**
         * The codes are strings, and the check in collectPerformanceLogV2 compares against the
         * literals "2" and "3" rather than these constants.
         */
        public static final String HTTP_REQUEST_ERROR = "1";//接口调用异常次数
        public static final String HTTP_REQUEST_FAILED = "2";//接口调用失败次数
        public static final String HTTP_REQUEST_TIME_OUT = "3";//接口调用超时次数
        public static final String HTTP_REQUEST_TIME = "4";//接口调用平均耗时
        public static final String WEBVIEW_REND_ERROR = "5";//WEB页面渲染失败次数
        public static final String WEBVIEW_REND_TIME = "6"; //WEB页面平均渲染耗时
        public static final String CHIVOX_RESULT_ERROR = "110"; //评测结果异常
        public static final String VIDEO_PLAY_DURATION = "311"; //视频播放时长
    }

    /**
     * 在SDK初始化时调用，用于初始化与日志相关的组件
     */
    public static void initLog() {
        // 上报之前遗留的日志
        postOldLogs();
    }

    /**
     * 上报老的log日志数据
     */
    private static void postOldLogs() {
        // Leftover logs are posted only once a configuration exists; otherwise nothing is sent.
        if (GSConstants.Companion.getP() == null) {
            return;
        }
        GSCollectLogInner.postOldLogs();
    }

    /**
     * 收集日志（公共方法，供外部调用）
     * 注意：实际的日志存储和上报逻辑在GSCollectLogInner.addLog中实现
     *
     * @param log 日志信息
     */
    public static void collectLog(GSLog log) {
        // Without a configuration every log is dropped silently. This check is repeated in each
        // public entry so createGSLog is never reached without one.
        if (GSConstants.Companion.getP() == null) {
            return;
        }
        // 调试模式下，确保调试日志缓存已初始化
        if (GSConstants.Companion.getP().getDebug() && (mPageLogs == null || mClickLogs == null)) {
            mPageLogs = new ArrayList<>();
            mClickLogs = new ArrayList<>();
        }
        // 调用GSCollectLogInner处理日志，指定AT_ONCE
        GSCollectLogInner.addLog(log, LogOptions.AT_ONCE);
    }

    /**
     * 获取用于调试的页面日志列表
     */
    public static List<GSLog> getPageLogs() {
        // This returns the live list, not a copy, so clearLogs and later collection change what
        // callers hold.
        return mPageLogs;
    }

    /**
     * 获取用于调试的点击事件日志列表
     */
    public static List<GSLog> getClickLogs() {
        return mClickLogs;
    }

    /**
     * 收集通用日志
     * @param params 日志参数
     */
    public static void collectLog(Map<String, String> params) {
        collectLog(null, params);
    }

    /**
     * 收集通用日志（新版）
     * @param pageName 日志所属页面
     * @param params 日志参数
     */
    public static void collectLog(String pageName, Map<String, String> params) {
        if (GSConstants.Companion.getP() == null) {
            return;
        }
        // A null or empty map drops the log entirely. The click overloads have no such check and
        // pass params on as given.
        if (params == null || params.size() == 0) {
            return;
        }
        // 创建PV类型日志
        GSLog log = createGSLog(pageName, "user-log", params);
        if (log == null) {
            return;
        }
        // This calls addLog directly, so the debug-list re-creation in collectLog(GSLog) does not
        // run on this path.
        GSCollectLogInner.addLog(log, LogOptions.AT_ONCE);
    }

    /**
     * 收集CLK类型日志
     * @param params 日志参数
     */
    public static void collectClickLog(Map<String, String> params) {
        if (GSConstants.Companion.getP() == null) {
            return;
        }
        // 创建并收集CLK日志
        GSLog log = createGSLog(null, "user-log-action", params);
        collectLog(log);
    }

    /**
     * 收集CLK类型日志
     * @param pageName 日志所属页面
     * @param params 日志参数
     */
    public static void collectClickLog(String pageName, Map<String, String> params) {
        if (GSConstants.Companion.getP() == null) {
            return;
        }
        // 创建并收集CLK日志
        GSLog log = createGSLog(pageName, "user-log-action", params);
        collectLog(log);
    }

    /**
     * 收集CLK类型日志（旧数据结构）
     * @param pad 页面顶级ID
     * @param aad 事件ID
     * @param pp1 事件搭载参数
     */
    public static void collectClickLog(String pad, String aad, String pp1) {
        collectClickLogV2(null, pad, aad, pp1);
    }

    /**
     * 收集CLK类型日志（旧数据结构）
     * @param pageName 日志所属页面
     * @param pad 页面顶级ID
     * @param aad 事件ID
     * @param pp1 事件搭载参数
     */
    public static void collectClickLogV2(String pageName, String pad, String aad, String pp1) {
        // Without an explicit event name, the click event is recorded as "clk".
        collectClickLogV2(pageName, "clk", pad, aad, pp1);
    }

    /**
     * 收集CLK类型日志（旧数据结构）
     * @param evt 点击事件名称
     * @param pad 页面顶级ID
     * @param aad 事件ID
     * @param pp1 事件搭载参数
     */
    public static void collectClickLog(String evt, String pad, String aad, String pp1) {
        collectClickLogV2(null, evt, pad, aad, pp1);
    }

    /**
     * 收集CLK类型日志（旧数据结构）
     * @param pageName 日志所属页面
     * @param evt 点击事件名称
     * @param pad 页面顶级ID
     * @param aad 事件ID
     * @param pp1 事件搭载参数
     */
    public static void collectClickLogV2(String pageName, String evt, String pad, String aad, String pp1) {
        if (GSConstants.Companion.getP() == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("evt", evt);
        params.put("aad", aad);
        params.put("pp1", pp1);
        params.put("pad", pad);
        // 创建并收集CLK日志
        GSLog log = createGSLog(pageName, "user-log-action", params);
        collectLog(log);
    }

    /**
     * 收集PV类型日志
     * @param pad 页面顶级id
     * @param rpad 上一页页面顶级id
     */
    public static void collectPageLog(String pad, String rpad) {
        collectPageLogV2(null, pad, rpad);
    }

    /**
     * 收集PV类型日志（最新的用法）
     * @param pageName 日志所属页面
     * @param pad 页面顶级id
     * @param rpad 上一页页面顶级id
     */
    public static void collectPageLogV2(String pageName, String pad, String rpad) {
        if (GSConstants.Companion.getP() == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("pad", pad);
        params.put("rpad", rpad);
        // 创建并收集PV日志
        GSLog log = createGSLog(pageName, "user-log", params);
        collectLog(log);
    }

    /**
     * 收集PV类型日志（旧的用法）
     * @param pad 页面顶级id
     * @param rpad 上一页页面顶级id
     * @param params 事件参数信息
     */
    public static void collectPageLog(String pad, String rpad, Map<String, String> params) {
        collectPageLogV2(null, pad, rpad, params);
    }

    /**
     * 收集PV类型日志（最新的用法）
     * @param pageName 日志所属页面
     * @param pad 页面顶级id
     * @param rpad 上一页页面顶级id
     * @param params 事件参数信息
     */
    public static void collectPageLogV2(String pageName, String pad, String rpad, Map<String, String> params) {
        if (GSConstants.Companion.getP() == null) {
            return;
        }
        Map<String, String> logParams = new HashMap<>();
        logParams.put("pad", pad);
        logParams.put("rpad", rpad);
        if (params != null && params.size() > 0) {
            // Caller params are added after pad/rpad, so a "pad" or "rpad" key in params overrides
            // the arguments.
            logParams.putAll(params);
        }
        // 创建并收集PV日志
        GSLog log = createGSLog(pageName, "user-log", logParams);
        collectLog(log);
    }

    /**
     * 收集页面停留时间（辅助PV）
     * @param pad 页面顶级ID
     * @param time 停留时间（ms）
     */
    public static void collectPageRemainTime(String pad, long time) {
        collectPageRemainTimeV2(null, pad, time);
    }

    /**
     * 收集页面停留时间（辅助PV，最新用法）
     * @param pageName 日志所属页面
     * @param pad 页面顶级ID
     * @param time 停留时间（ms）
     */
    public static void collectPageRemainTimeV2(String pageName, String pad, long time) {
        collectPageRemainTimeV2(pageName, pad, time, null);
    }

    /**
     * 收集页面停留时间（辅助PV，旧用法）
     * @param pad 页面顶级ID
     * @param time 停留时间（ms）
     * @param data 其他搭载数据
     */
    public static void collectPageRemainTime(String pad, long time, Map<String, Object> data) {
        collectPageRemainTimeV2(null, pad, time, data);
    }

    /**
     * 收集页面停留时间（辅助PV，新用法）
     * @param pageName 日志所属页面
     * @param pad 页面顶级ID
     * @param time 停留时间（ms）
     * @param data 其他搭载数据
     */
    public static void collectPageRemainTimeV2(String pageName, String pad, long time, Map<String, Object> data) {
        if (GSConstants.Companion.getP() == null) {
            return;
        }
        Map<String, String> logParams = new HashMap<>();
        // A raw Map is used so the long time and arbitrary Object values can sit in one map.
        Map param = new HashMap();
        logParams.put("pad", pad);
        param.put("time", time);
        if (data != null && data.size() > 0) {
            param.putAll(data);
        }
        // The time and the extra data are merged into one JSON object stored as the single string
        // field pp1. For example, time=1500 with data {"src":"home"} gives an object holding both
        // "time":1500 and "src":"home". A "time" key in data is put after the argument and
        // replaces it.
        logParams.put("pp1", JSON.toJSONString(param));
        GSLog log = createGSLog(pageName, "user-log", logParams);
        collectLog(log);
    }

    /**
     * 收集用户性能数据
     * @param type {@link PerformanceType}
     * @param pad 具体的接口url/页面
     * @param value 时长、错误code等，具体根据type定
     */
    public static void collectPerformanceLog(String type, String pad, String value) {
        // The retry count becomes an empty string, so "aad" is always present but empty.
        collectPerformanceLog(type, pad, "", value);
    }

    /**
     * 收集用户性能数据
     * @param type {@link PerformanceType}
     * @param pad 具体的接口url/页面
     * @param params 其他搭载参数
     */
    public static void collectPerformanceLog(String type, String pad, Map<String, String> params) {
        collectPerformanceLogV2(null, type, pad, params);
    }

    /**
     * 收集用户性能数据
     * @param pageName 日志所属页面
     * @param type {@link PerformanceType}
     * @param pad 具体的接口url/页面
     * @param params 其他搭载参数
     */
    public static void collectPerformanceLogV2(String pageName, String type, String pad, Map<String, String> params) {
        if (GSConstants.Companion.getP() == null) {
            return;
        }
        Map<String, String> logParams = new HashMap<>();
        logParams.put("type", type);
        logParams.put("pad", pad);
        if (params != null && params.size() > 0) {
            // Caller params are added after type/pad, so matching keys in params override those
            // arguments.
            logParams.putAll(params);
        }
        GSLog log = createGSLog(pageName, "performance", logParams);
        collectLog(log);
    }

    /**
     * 收集用户性能数据
     *
     * @param type {@link PerformanceType}
     * @param pad 具体的接口url/页面
     * @param retry 重试次数
     * @param value 时长、错误code等，具体根据type定
     */
    public static void collectPerformanceLog(String type, String pad, String retry, String value) {
        collectPerformanceLogV2(null, type, pad, retry, value);
    }

    /**
     * 收集用户性能数据
     *
     * @param pageName 日志所属页面
     * @param type {@link PerformanceType}
     * @param pad 具体的接口url/页面
     * @param retry 重试次数
     * @param value 时长、错误code等，具体根据type定
     */
    public static void collectPerformanceLogV2(String pageName, String type, String pad, String retry, String value) {
        if (GSConstants.Companion.getP() == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // In this overload the interface address is stored under "url", not "pad", and the retry
        // count under "aad". The Map-based overload keeps "pad".
        params.put("url", pad);
        params.put("value", value);
        params.put("aad", retry);
        // 创建性能日志
        GSLog log = createGSLog(pageName, "performance", params);
        // Only the upload endpoint's own "3" (HTTP_REQUEST_TIME_OUT) and "2" (HTTP_REQUEST_FAILED)
        // results skip collectLog and go straight into the SLS local database as a row holding the
        // store name and the log serialized by fastjson. Every other performance log, including
        // other types for that endpoint, takes the normal path.
        if (pad.contains("log/receiveLog") && (type.equals("3") || type.equals("2"))) { // 日志上报接口自身的超时、失败数据直接写入本地数据库
            LogEntity entity = new LogEntity();
            entity.setStore(log.storeName);
            entity.setJsonString(JSON.toJSONString(log));
            SLSDatabaseManager.getInstance().insertRecordIntoDB(entity);
        } else {
            // 其他日志正常上报
            collectLog(log);
        }
    }

    /**
     * 创建GSLog对象并填充公共字段
     * 主要步骤：
     * 1.从对象池获取GSLog对象或新建
     * 2.填充用户信息、设备信息、网络信息等公共字段
     * 3.填充日志特定字段
     * 4.在debug模式下保存日志副本用于调试
     *
     * @param pageName  日志所属页面
     * @param storeName log store名称 user-log:PV日志; user-log-action:CLK日志; performance:性能日志
     * @param params    日志参数
     */
    public static GSLog createGSLog(String pageName, String storeName, Map<String, String> params) {
        // 从对象池获取对象，如无可用对象则新建
        GSLog log = mLogPool.acquire();
        // acquire() returns null when the pool (capacity 6) holds no instance, so a new GSLog is
        // created instead.
        if (log == null) {
            log = new GSLog();
        }

        // 填充用户信息
        if (!TextUtils.isEmpty(GSConstants.Companion.getP().getUserId().getUserId())) {
            log.PutContent("uid", GSConstants.Companion.getP().getUserId().getUserId());
        } else {
            log.PutContent("uid", "");
        }

        // 填充手机号
        if (GSConstants.Companion.getP().getPhoneNum() != null) {
            if (!TextUtils.isEmpty(GSConstants.Companion.getP().getPhoneNum().getPhoneNum())) {
                log.PutContent("phone", GSConstants.Companion.getP().getPhoneNum().getPhoneNum());
            } else {
                log.PutContent("phone", "");
            }
        } else {
            log.PutContent("phone", "");
        }

        // 填充应用和页面信息
        log.PutContent("app_ver", GSConstants.Companion.getP().getAppVersion());
        // A null or empty pageName falls back to the project name, which is what every overload
        // without a pageName relies on.
        if (!TextUtils.isEmpty(pageName)) {
            log.PutContent("pd", pageName);
        } else {
            log.PutContent("pd", GSConstants.Companion.getP().getProjectName().projectName());
        }

        // 填充时间和设备屏幕信息
        log.PutContent("et", System.currentTimeMillis() + "");
        log.PutContent("w", GSConstants.Companion.getP().getScreenWidth() + "");
        log.PutContent("h", GSConstants.Companion.getP().getScreenHeight() + "");

        // 填充设备和网络信息
        log.PutContent("model", Build.MODEL);
        log.PutContent("brand", Build.BRAND);
        log.PutContent("os", Build.VERSION.RELEASE);
        log.PutContent("lang", GSConstants.Companion.getP().getDeviceLanguage());
        log.PutContent("lng", String.valueOf(GSConstants.Companion.getP().getLongitude()));
        log.PutContent("lat", String.valueOf(GSConstants.Companion.getP().getLatitude()));
        log.PutContent("u2", GSConstants.Companion.getP().getDeviceId());
        log.PutContent("net_type", GSConstants.Companion.getP().getDeviceNetWorkStatus());

        // 填充日志特定参数
        log.putContent(params);
        log.storeName = storeName;

        // debug模式下保存日志用于调试
        if (GSConstants.Companion.getP() != null && GSConstants.Companion.getP().getDebug() != null && GSConstants.Companion.getP().getDebug()) {
            if ("user-log".equals(storeName)) {
                if (mPageLogs != null) {
                    mPageLogs.add(log.cloneGSLog());
                }
            } else if ("user-log-action".equals(storeName)) {
                if (mClickLogs != null) {
                    mClickLogs.add(log.cloneGSLog());
                }
            }
        }
        // This prints the full content of every created log, whatever the debug setting here.
        Util.INSTANCE.d("埋点信息：" + log.getContent().toString());
        return log;
    }

    /**
     * Empties the debug lists in place. Logs already stored or uploaded are not affected.
     */
    public static void clearLogs() {
        if (mPageLogs != null) {
            mPageLogs.clear();
        }
        if (mClickLogs != null) {
            mClickLogs.clear();
        }
    }
}
