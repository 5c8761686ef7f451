/*
 * Holds a public user id and an init method that queries device details through DeviceUtils.
 */
package com.velnevio.baselibrary.slslog;

import com.blankj.utilcode.util.DeviceUtils;

public class DeviceInfo {

    public String userId;



    public void init(){

        DeviceUtils.getMacAddress();
        DeviceUtils.getSDKVersionName();
    }
}
