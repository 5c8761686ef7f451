// Stand-in for the Shanyan one-key sign-in SDK's (com.chuanglan.shanyan_sdk) GetPhoneInfoListener: whether
// one-key sign-in can be offered on this device (the carrier pre-fetch of the phone number).
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
