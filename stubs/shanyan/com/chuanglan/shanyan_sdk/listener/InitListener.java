// Stand-in for the Shanyan one-key sign-in SDK's (com.chuanglan.shanyan_sdk) InitListener: the outcome of init.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
