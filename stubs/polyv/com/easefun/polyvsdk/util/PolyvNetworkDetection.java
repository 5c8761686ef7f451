// Stand-in for the Polyv VOD player SDK (com.easefun.polyvsdk.util.PolyvNetworkDetection): tells the
// player screens whether the network is Wi-Fi or mobile, from the system's connectivity state.
package com.easefun.polyvsdk.util;

import android.os.Handler;
import android.os.Looper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PolyvNetworkDetection {
    private Context context;
    private boolean allowMobile;
    private IOnNetworkChangedListener onNetworkChangedListener;

    public interface IOnNetworkChangedListener {
        void onChanged(int networkType);
    }

    public PolyvNetworkDetection(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * As the SDK's connectivity receiver gets the sticky connectivity broadcast when it is registered, a new
     * listener hears the current network once (on the main thread), if there is one.
     */
    public void setOnNetworkChangedListener(IOnNetworkChangedListener listener) {
        this.onNetworkChangedListener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            int type = currentType();
            if (onNetworkChangedListener != null && type != -1) {
                onNetworkChangedListener.onChanged(type);
            }
        });
    }

    public boolean isWifiType() {
        return currentType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isMobileType() {
        return currentType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** The user accepted playing over mobile data. */
    public void allowMobile() {
        allowMobile = true;
    }

    public boolean isAllowMobile() {
        return allowMobile;
    }

    public void destroy() {
        onNetworkChangedListener = null;
        context = null;
    }

    private int currentType() {
        if (context == null) {
            return -1;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }
}
