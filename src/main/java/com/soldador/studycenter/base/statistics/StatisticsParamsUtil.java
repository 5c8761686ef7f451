/*
 * Builds small JSON parameter payloads for statistics reporting and keeps one process-wide gsId
 * value. Callers get the shared instance through a lazily created singleton and call a builder.
 * Each builder makes a fresh JSONObject, puts the given values under fixed keys and returns it
 * serialized, or returns the object itself in one case. If a JSONException is thrown, the stack
 * trace is printed and an empty string or empty object comes back. The static gsId is stored apart
 * from these payloads. No builder reads it, so callers pass the "gsid" value in explicitly.
 */
package com.soldador.studycenter.base.statistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description : 通用的统计参数拼装类
 */
public class StatisticsParamsUtil {

    private StatisticsParamsUtil() {
    }

    /**
     * gsid
     */
    private static final String Key_uid = "gsid";

    /**
     * axg学生Id
     */
    private static final String Key_axgStudentId = "axgStudentId";

    /**
     * 用户Id （旧）
     **/
    private static final String Key_studentId = "studentId";

    /**
     * 直播课Id
     */
    private static final String Key_courseId = "courseId";

    /**
     * 大课Id
     */
    private static final String Key_diyLessonId = "diyLessonId";

    /**
     * 高思Id
     */
    private static String gsId;

    /**
     * Marked volatile so that, under double-checked locking, another thread cannot see a reference
     * to an instance that is not fully built.
     */
    private volatile static StatisticsParamsUtil INSTANCE;

    public static StatisticsParamsUtil getInstance() {
        // The unlocked first check skips synchronization once the instance exists.
        if (INSTANCE == null) {
            synchronized (StatisticsParamsUtil.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (INSTANCE == null) {
                    INSTANCE = new StatisticsParamsUtil();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * 直接下载统计参数
     */
    public String getParams(String uid, String studentId) {
        // Under org.json a null value removes the key, so a null argument leaves that field out of
        // the result instead of writing null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Key_uid, uid);
            jsonObject.put(Key_axgStudentId, studentId);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 直播课统计参数
     */
    public String getParams(String uid, String studentId, String courseId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Key_uid, uid);
            jsonObject.put(Key_axgStudentId, studentId);
            jsonObject.put(Key_courseId, courseId);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 大课统计参数
     */
    public String getParams(String uid, String courseId, String studentId, String diyLessonId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Key_uid, uid);
            jsonObject.put(Key_axgStudentId, studentId);
            jsonObject.put(Key_courseId, courseId);
            jsonObject.put(Key_diyLessonId, diyLessonId);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 直播课统计参数
     */
    public String getParams2(String courseId, String diyLessonId, String userId) {
        // Unlike the getParams overloads, this writes the id under "studentId" rather than
        // "axgStudentId" and adds no "gsid".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Key_studentId, userId);
            jsonObject.put(Key_courseId, courseId);
            jsonObject.put(Key_diyLessonId, diyLessonId);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 拼装统计参数，以JSONObject返回
    public JSONObject getParamsStringToJsonObject(String courseId, String diyLessonId, String axgStudentId) {
        // Returns the live JSONObject, so the caller can keep adding fields before serializing it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Key_axgStudentId, axgStudentId);
            jsonObject.put(Key_courseId, courseId);
            jsonObject.put(Key_diyLessonId, diyLessonId);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    public static void setGsId(String gsId) {
        StatisticsParamsUtil.gsId = gsId;
    }

    public static String getGsId() {
        // Maps an unset or null gsId to "", so callers never get null.
        return gsId == null ? "" : gsId;
    }
}
