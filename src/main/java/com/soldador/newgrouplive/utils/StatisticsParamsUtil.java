/*
 * Builds JSON strings of identifiers for statistics requests, reading student, course and lesson
 * ids from the RoomModel singleton at each call. The general variants add gsId plus optional
 * caller entries, while the live variants drop gsId and add one integer report type. The two
 * static helpers take all ids as arguments and do not touch RoomModel.
 */
package com.soldador.newgrouplive.utils;

import com.soldador.newgrouplive.config.RoomModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课里对于服务端接口统计参数 构造方法
 * 需要传递部分参数 另一部分通过单例模式获取
 */

public class StatisticsParamsUtil {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private volatile static StatisticsParamsUtil INSTANCE = null;

    private StatisticsParamsUtil() {
    }

    public static StatisticsParamsUtil getInstance() {
        if (INSTANCE == null) {
            synchronized (StatisticsParamsUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new StatisticsParamsUtil();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 默认统计参数
     * @return String
     */
    public String getDefaultStatisticsParams() {
        JSONObject jsonObject = getDefaultStatisticsParamsJsonObject();
        return jsonObject.toString();
    }

    /**
     * 举手的时候，参入 logId
     * @param logId logId
     * @return String
     */
    public String getDefaultStatisticsParamsForHandsup(String logId) {
        // Hand-raise reports use the live base, so they carry reportType 2 and no gsId, for
        // example {"studentId":…, "reportType":2, "courseId":…, "diyLessonId":…, "logId":…}.
        JSONObject jsonObject = getDefaultStatisticsParamsJsonObjectForLive("reportType", 2);
        try {
            jsonObject.put("logId", logId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 课里统计接口的默认参数
     * @param key 上报类型名称
     * @param value 上报类型值
     * @return String
     */
    public String getDefaultStatisticsParamsForLive(String key, int value) {
        JSONObject jsonObject = getDefaultStatisticsParamsJsonObjectForLive(key, value);
        return jsonObject.toString();
    }

    /**
     * 默认统计参数之外，追加 map 中的参数
     * @param paramsMap map
     * @return String
     */
    public String getStatisticsParams(Map<String, String> paramsMap) {
        JSONObject jsonObject = getDefaultStatisticsParamsJsonObject();
        if (paramsMap != null) {
            for (String key : paramsMap.keySet()) {
                try {
                    // putOpt skips entries whose key or value is null; an entry named like a
                    // default, such as "courseId", replaces the default value.
                    jsonObject.putOpt(key, paramsMap.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject.toString();
    }

    private JSONObject getDefaultStatisticsParamsJsonObject() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("studentId", RoomModel.getInstance().getStudentId());
            jsonObject.put("gsId", RoomModel.getInstance().getSoldaDorId());
            jsonObject.put("courseId", RoomModel.getInstance().getCourseId());
            jsonObject.put("diyLessonId", RoomModel.getInstance().getDiyLessonId());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only if a put failed; the caller then gets an empty object instead of a partial
        // one, and never null.
        return new JSONObject();
    }

    private JSONObject getDefaultStatisticsParamsJsonObjectForLive(String key, int value) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("studentId", RoomModel.getInstance().getStudentId());
            // A null key leaves the report type out, giving just the three ids.
            if (key != null) {
                jsonObject.put(key, value);
            }
            jsonObject.put("courseId", RoomModel.getInstance().getCourseId());
            jsonObject.put("diyLessonId", RoomModel.getInstance().getDiyLessonId());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Unlike the instance methods, this takes every id from the caller; the result has the same
     * four keys as getDefaultStatisticsParams.
     */
    public static String getExtParams(String mStudentId, String mGsId, String mCourseId, String mDiyLessonId) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("studentId", mStudentId);
            jsonParams.put("gsId", mGsId);
            jsonParams.put("courseId", mCourseId);
            jsonParams.put("diyLessonId", mDiyLessonId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams.toString();
    }

    public static Map<String, Object> getExtParamsMap(String mStudentId, String mGsId, String mCourseId, String mDiyLessonId) {
        // Map form of getExtParams; HashMap keeps null values, so all four keys are always
        // present.
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("studentId", mStudentId);
        mapParams.put("gsId", mGsId);
        mapParams.put("courseId", mCourseId);
        mapParams.put("diyLessonId", mDiyLessonId);

        return mapParams;
    }
}
