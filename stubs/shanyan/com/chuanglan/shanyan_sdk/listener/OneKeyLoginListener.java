// Stand-in for the Shanyan one-key sign-in SDK's (com.chuanglan.shanyan_sdk) OneKeyLoginListener: the outcome of a
// tap on the one-key sign-in button.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
