package com.soldador.newgrouplive.service;

import java.util.List;

/**
 * 用来全局存储不变的数据
 */
public interface SharedPreferenceService {

    /**
     * @return 上一次登录的身份id
     */
    String getaxgStudentId();

    /**
     * 一般是后台返回的头像URL
     */
    String getHeaderUrl();

    /**
     * 设备id
     */
    String getDeviceID();

    /**
     * @param AxgStudentId  存储上一次登录的身份id
     */
    void saveaxgStudentId(String AxgStudentId);

    /**
     * @param headerUrl 存储后台返回的headerUrl
     */
    void saveSpHeaderUrl(String headerUrl);

    /**
     * deviceId
     *
     * @param deviceId String
     */
    void saveDeviceId(String deviceId);

    /**
     * @return 所有直播过的userId
     */
    List<String> getAllRoatAxgStudentId();

    /**
     * @param userIds 将所有的userIds存入文件
     */
    void saveAllRoatAxgStudentId(List<String> userIds);

}
