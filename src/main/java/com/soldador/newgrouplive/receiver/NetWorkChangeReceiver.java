/*
 * Broadcast receiver that reacts to connectivity broadcasts. For each one it reads the current
 * status through NetworkUtil and passes that string to the listener set with setNetStateEvent.
 */
package com.soldador.newgrouplive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.solvadex.utils.net.NetworkUtil;

import java.util.Objects;

/**
 * 监测网络是否切换
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {

    /**
     * Stays null until setNetStateEvent is called; broadcasts before that are read but delivered
     * to no one.
     */
    private NetStateInterface netStateInterface;

    @Override
    public void onReceive(Context context, Intent intent) {
        // requireNonNull throws NullPointerException for an intent with no action; intents with
        // other actions are ignored.
        if (Objects.requireNonNull(intent.getAction()).equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            String netWorkStatus = NetworkUtil.getNetWorkStatus(context);
            // 同时调用接口
            if (netStateInterface != null) {
                netStateInterface.onNetStateChange(netWorkStatus);
            }
        }
    }

    public void setNetStateEvent(NetStateInterface netStateInterface) {
        this.netStateInterface = netStateInterface;
    }

}
