// Stand-in for the Shanyan one-key sign-in SDK's (com.chuanglan.shanyan_sdk) OpenLoginAuthListener: whether the
// authorization page opened.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
