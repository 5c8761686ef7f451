/*
 * Singleton that tracks which student ids have been recorded on this device, using the JSON id
 * list kept by SharedPreferenceServiceImpl. isOldUserToDevices scans that list for an id, and
 * addAgreeUserToDevices appends one and writes the whole list back.
 */
package com.soldador.newgrouplive.service;

import java.util.ArrayList;
import java.util.List;

public class UserStateImpl implements UserStateService {

    private UserStateImpl() {
    }

    private static class SingletonHelp {
        static UserStateImpl instance = new UserStateImpl();
    }

    public static UserStateImpl getInstance() {
        return SingletonHelp.instance;
    }

    SharedPreferenceService sharedPreferenceService =
            SharedPreferenceServiceImpl.getInstance();

    @Override
    public boolean isOldUserToDevices(String lastLoginDeviceId, String currentUserId) {
        sharedPreferenceService.getDeviceID();
        /*检测当前登录的userId是否在之前登录过的userIds里*/
        boolean userInfoInDevices = false;
        List<String> allRoatAxgStudentIds = sharedPreferenceService.getAllRoatAxgStudentId();
        // A null list, meaning nothing was ever stored, makes the loop run zero times, so the
        // result is false.
        for (int i = 0; allRoatAxgStudentIds != null && i < allRoatAxgStudentIds.size(); i++) {
            // currentUserId must be non-null, since equals is called on it.
            if (currentUserId.equals(allRoatAxgStudentIds.get(i))) {
                userInfoInDevices = true;
                break;
            }
        }
        return userInfoInDevices;
    }

    /**
     * Reads the list, appends to it and saves the whole list again, with no duplicate check.
     * Stored ["7"] plus "9" gives ["7","9"], and adding "7" again gives ["7","9","7"].
     */
    @Override
    public void addAgreeUserToDevices(String currentUserId) {
        /*将登录的用户存入设备*/
        List<String> allRoatAxgStudentIds = sharedPreferenceService.getAllRoatAxgStudentId();
        // A missing list starts empty, so the first call stores a one-element list.
        if (allRoatAxgStudentIds == null) {
            allRoatAxgStudentIds = new ArrayList<>();
        }
        allRoatAxgStudentIds.add(currentUserId);
        sharedPreferenceService.saveAllRoatAxgStudentId(allRoatAxgStudentIds);
    }

}
