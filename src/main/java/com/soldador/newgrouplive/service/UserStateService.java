/*
 * Contract for checking whether a student id is already recorded on this device, and for appending
 * an id to that record.
 */
package com.soldador.newgrouplive.service;

public interface UserStateService {

    /**
     * 之前直播的设备中是否有他？
     */
    boolean isOldUserToDevices(String deviceId, String axgStudentId);

    /**
     * @param axgStudentId 将当前的用户，增量存入到设备里
     */
    void addAgreeUserToDevices(String axgStudentId);
}
