/*
 * Collects analytics, error and performance records and passes them to OnlineExpress as string
 * maps. init builds a process-wide singleton once, wiring OnlineExpress with an SQLite collector
 * and a report worker. It then refreshes the user fields on every call, and getInstance throws
 * until init has run. Each reporting method builds a map, in most cases adding liveType when it is
 * non-zero, and wraps it in an OnlineBuriedPointBean. The bean stamps the map with time, network
 * type, user id and name, and serializes itself to JSON with Gson.
 */
package com.soldador.online.elk_log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class OnlineBuriedPointCourier {

    /**
     * Code埋点
     */
    public static final String CodeLog = "codeLog";

    /**
     * 错误日志以及自定义事件
     */
    public static final String ErrorLog = "ErrorLog";

    /**
     * crash埋点
     */
    public static final String CrashLog = "crashLog";

    /**
     * Action行为埋点
     */
    public static final String ActionLog = "actionLog";

    /**
     * App性能数据
     */
    public static final String PerformanceLog = "Performance";

    /**
     * Marker used on the eventType parameters of the bean constructors; it declares no elements,
     * so it constrains no values.
     */
    public @interface OnlineEventType {
    }



    private String userId;
    private String userName;
    private String appVersion;
    private Context context;
    /**
     * Zero means unset. A non-zero value is added as "liveType" by post(page, extraValue), error,
     * event and kv, but not by trafficStats or the three-argument post.
     */
    private int liveType = 0; // 直播的类型
    private String sdkSource;

    public static OnlineBuriedPointCourier init(Context context, String userId, String appVersion, String userName, boolean isReport2Host) {
        // Same as the full overload with sdkSource fixed to "axxStudentApp".
        return init(context, userId, appVersion, userName,"axxStudentApp", isReport2Host);
    }

    public static OnlineBuriedPointCourier init(Context context, String userId, String appVersion, String userName, String sdkSource, boolean isReport2Host) {
        // Runs on every call, so the debug flag follows the latest isReport2Host even after the
        // singleton exists.
        OnlineLog.INSTANCE.setDebug(isReport2Host);
        Log.d("ONLINE_LOG", "online log version = " + "1.3.6" + ", userId = " + userId + ", appVersion = " + appVersion + " , userName = " + userName);
        // Build and wiring happen only on the first call. The worker therefore keeps the first
        // call's userId, appVersion, sdkSource and screen size, while later calls only update the
        // fields below.
        if (instance == null) {
            synchronized (OnlineBuriedPointCourier.class) {
                if (instance == null) {
                    // The size string is height then width, so a 1080-wide, 1920-tall display
                    // gives "1920X1080".
                    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                    // The singleton keeps the application context, while the SQLite collector
                    // receives the context that was passed in.
                    instance = new OnlineBuriedPointCourier(context.getApplicationContext());
                    OnlineExpress.Companion.setDelegate(new OnlineExpress.Builder()
                            .setReleaseIdle(120000L)
                            .setCollectCycle(60000L)
                            .setCollector(new OnlineExpressSQLiteCollector(context))
                            .setWorker(new OnlineBuriedPointReportWorker.Release(
                                    userId,
                                    appVersion,
                                    sdkSource,
                                    screenHeight + "X" + screenWidth))
                            .build());
                }
            }
        }

        // Re-running init with another user updates the identity stamped on every later bean.
        instance.appVersion= appVersion;
        instance.userId= userId;
        instance.userName= userName;
        instance.sdkSource= sdkSource;
        // Receives the current call's userId and appVersion, unlike the worker, which keeps the
        // first call's values.
        OnlineExpress.Companion.refreshSwitch(userId, appVersion);
        return instance;
    }

    private static OnlineBuriedPointCourier instance;

    public static OnlineBuriedPointCourier getInstance() {
        if (instance == null) {
            // Fails fast, so callers never receive a null courier before init.
            throw new NullPointerException("must init first");
        }
        return instance;
    }

    private OnlineBuriedPointCourier(Context context) {
        this.context = context;
    }

    public OnlineBuriedPointCourier setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public OnlineBuriedPointCourier setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public OnlineBuriedPointCourier setLiveType(int liveType) {
        this.liveType = liveType;
        return this;
    }

    public OnlineBuriedPointCourier setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public void uploadAll(){
        OnlineExpress.Companion.uploadAll();
    }

    public void post(String page, String extraValue) {
        Map<String, String> map = new HashMap<>();
        map.put("extraValue", extraValue);
        if (liveType != 0) {
            map.put("liveType", String.valueOf(liveType));
        }
        // The page and message are tagged as a CodeLog record.
        OnlineExpress.Companion.post(new OnlineBuriedPointBean(userId, userName, OnlineBuriedPointCourier.CodeLog, page, map));
    }

    public void error(String page, String errorMsg) {
        Map<String, String> map = new HashMap<>();
        map.put("extraValue", errorMsg);
        if (liveType != 0) {
            map.put("liveType", String.valueOf(liveType));
        }
        OnlineExpress.Companion.post(new OnlineBuriedPointBean(userId, userName, OnlineBuriedPointCourier.ErrorLog, page, map));
    }

    /**
     * 自定义事件类型方法
     * @param page              当前页面
     * @param eventType         事件类型
     * @param eventLevel        事件级别
     * @param eventId           @nullable 事件id
     * @param eventName         @nullable 事件名称
     * @param kvParams          @nullable 其他自定义变量（key - value）
     */
    public void event(String page, String eventType, String eventLevel, Object eventId, String eventName, Map<String, String> kvParams) {
        // Because the bean constructor applies this map after setting its own keys, the
        // "eventType" put here replaces the ErrorLog tag in the sent bean. Calling with eventType
        // "pay" sends eventType "pay".
        Map<String, String> map = new HashMap<>();
        map.put("eventType", eventType);
        if (!TextUtils.isEmpty(eventName)) {
            map.put("eventName", eventName);
        }
        map.put("eventLevel", eventLevel);
        if (eventId != null) {
            map.put("eventId", eventId.toString());
        }
        if (liveType != 0) {
            map.put("liveType", String.valueOf(liveType));
        }
        if (kvParams != null) {
            // Applied last, so caller keys named eventType, eventName, eventLevel, eventId or
            // liveType overwrite the values set above.
            map.putAll(kvParams);
        }
        OnlineExpress.Companion.post(new OnlineBuriedPointBean(userId, userName, OnlineBuriedPointCourier.ErrorLog, page, map));
    }



    public void trafficStats(Map<String, String> map) {
        // Uses dataType 1 instead of the default 0, and a fixed "PerformancePage" page, with no
        // liveType added.
        OnlineExpress.Companion.post(new OnlineBuriedPointBean(1, userId, userName, PerformanceLog, "PerformancePage", map));
    }

    public void kv(Map<String, String> map) {
        // Writes liveType into the caller's own map rather than a copy. The resulting bean has no
        // eventType or page keys.
        if (liveType != 0) {
            map.put("liveType", String.valueOf(liveType));
        }
        OnlineExpress.Companion.post(new OnlineBuriedPointBean(userId, userName, map));
    }

    public void post(String page, String errorMsg, String eventType) {
        Map<String, String> map = new HashMap<>();
        map.put("extraValue", errorMsg);
        // Stores the same message under both "extraValue" and "str2", adds no liveType, and takes
        // the event type from the caller.
        map.put("str2", errorMsg);
        OnlineExpress.Companion.post(new OnlineBuriedPointBean(userId, userName, eventType, page, map));
    }

    public Context getContext(){
        return context;
    }

    /**
     * TreeMap keeps the keys sorted, so Gson emits them alphabetically. Gson writes a Map as its
     * entries only, so dataType travels through dataType() rather than in the JSON.
     */
    public static class OnlineBuriedPointBean extends TreeMap<String, String> implements OnlineExpress.Deliverable {

        private int dataType = 0;

        public OnlineBuriedPointBean(String userId, String userName, Map<String, String> map) {
            put("timestamp", String.valueOf(System.currentTimeMillis()));
            put("netWorkType", NetworkUtil.getNetworkType().name());
            // A null userId becomes the string "null", while a null userName is stored as a null
            // value.
            put("userId", String.valueOf(userId));
            put("userName", userName);
            // Applied last, so a map key such as "timestamp" or "userId" overrides the standard
            // value set above.
            putAll(map);
        }

        public OnlineBuriedPointBean(String userId, String userName, @OnlineEventType String eventType, String page, Map<String, String> map) {
            put("timestamp", String.valueOf(System.currentTimeMillis()));
            put("netWorkType", NetworkUtil.getNetworkType().name());
            put("userId", String.valueOf(userId));
            put("userName", userName);
            put("eventType", eventType);
            put("page", page);
            putAll(map);
        }

        public OnlineBuriedPointBean(int dataType, String userId, String userName, @OnlineEventType String eventType, String page, Map<String, String> map) {
            this.dataType = dataType;
            put("timestamp", String.valueOf(System.currentTimeMillis()));
            put("netWorkType", NetworkUtil.getNetworkType().name());
            put("userId", String.valueOf(userId));
            put("userName", userName);
            put("eventType", eventType);
            put("page", page);
            putAll(map);
        }

        @Override
        public String serialize() {
            return new Gson().toJson(this);
        }

        @Override
        public int dataType() {
            return dataType;
        }
    }


    
}
