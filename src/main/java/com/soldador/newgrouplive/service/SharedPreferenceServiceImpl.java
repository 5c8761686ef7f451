/*
 * Singleton that keeps the last student id, avatar URL, device id and a list of student ids in the
 * "study_center" preferences file. Each value sits under its own fixed key and is read and written
 * through SharedPreferenceUtil. The getters pass "" as the default for a missing key. The id list
 * is stored as one JSON string built and read with Gson.
 */
package com.soldador.newgrouplive.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvadex.utils.SharedPreferenceUtil;

import java.util.List;

public class SharedPreferenceServiceImpl implements SharedPreferenceService {

    /**
     * All keys below live in this one file, so changing the name makes every stored value
     * unreadable under the new name.
     */
    public final static String SHAREDPREFERENCE_NAME = "study_center";

    private SharedPreferenceServiceImpl() {
    }

    /**
     * The holder class creates the only instance on the first getInstance call, relying on JVM
     * class initialization.
     */
    private static class SingletonHelp {
        static SharedPreferenceServiceImpl instance = new SharedPreferenceServiceImpl();
    }

    public static SharedPreferenceServiceImpl getInstance() {
        return SingletonHelp.instance;
    }


    @Override
    public String getaxgStudentId() {
        return SharedPreferenceUtil.getStringValueFromSP(SHAREDPREFERENCE_NAME, "lastLoginStudentId", "");
    }

    @Override
    public String getHeaderUrl() {
        return SharedPreferenceUtil.getStringValueFromSP(SHAREDPREFERENCE_NAME, "lastHeaderUrl", "");
    }

    @Override
    public String getDeviceID() {
        return SharedPreferenceUtil.getStringValueFromSP(SHAREDPREFERENCE_NAME, "lastDeviceId", "");
    }

    @Override
    public void saveaxgStudentId(String axgStudentId) {
        // null becomes "" so a stored value compares equal to the "" default that getaxgStudentId
        // returns for a missing key.
        if (axgStudentId == null) {
            axgStudentId = "";
        }
        SharedPreferenceUtil.setStringDataIntoSP(SHAREDPREFERENCE_NAME, "lastLoginStudentId", axgStudentId);
    }

    @Override
    public void saveSpHeaderUrl(String headerUrl) {
        // Same mapping as for the id: a null URL is stored as "", which isNeedOverride treats as
        // no avatar.
        if (headerUrl == null) {
            headerUrl = "";
        }
        SharedPreferenceUtil.setStringDataIntoSP(SHAREDPREFERENCE_NAME, "lastHeaderUrl", headerUrl);
    }

    @Override
    public void saveDeviceId(String deviceId) {
        // Unlike the other setters, this passes deviceId to SharedPreferenceUtil without mapping
        // null to "".
        SharedPreferenceUtil.setStringDataIntoSP(SHAREDPREFERENCE_NAME, "lastDeviceId", deviceId);
    }

    @Override
    public List<String> getAllRoatAxgStudentId() {
        // A missing key yields "", which skips parsing and returns null, so callers must handle a
        // null list.
        String userIdsJson = SharedPreferenceUtil.getStringValueFromSP(SHAREDPREFERENCE_NAME, "roatAxgStudentIDs", "");
        List<String> userIds = null;
        //为空时不解析，直接返回null
        if (!TextUtils.isEmpty(userIdsJson)) {
            // The TypeToken keeps the element type List<String>. For example, the text ["7","9"]
            // becomes a two-element list, and the text "null" parses to null.
            userIds = new Gson().fromJson(userIdsJson, new TypeToken<List<String>>() {
            }.getType());
        }
        return userIds;
    }

    @Override
    public void saveAllRoatAxgStudentId(List<String> userIds) {
        // Gson turns null into the text "null", which getAllRoatAxgStudentId reads back as a null
        // list.
        SharedPreferenceUtil.setStringDataIntoSP(SHAREDPREFERENCE_NAME, "roatAxgStudentIDs", new Gson().toJson(userIds));
    }
}
