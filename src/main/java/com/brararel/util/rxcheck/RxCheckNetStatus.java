package com.brararel.util.rxcheck;

import com.solvadex.base.GSBaseApplication;
import com.solvadex.utils.net.NetworkUtil;

/**
 * Holds when the device has a network connection.
 */
public class RxCheckNetStatus implements IRxCheckStatus {

    @Override
    public boolean isPass() {
        return NetworkUtil.isConnected(GSBaseApplication.getApplication());
    }
}
