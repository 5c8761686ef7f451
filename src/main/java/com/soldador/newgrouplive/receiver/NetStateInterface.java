/*
 * Callback that receives the network status string after a connectivity change.
 */
package com.soldador.newgrouplive.receiver;

/**
 * 在Activity里定义一个NetStateInterface，这样就可以取得网络变化的回调
 *
 */
public interface NetStateInterface {
    public void onNetStateChange(String type);
}
