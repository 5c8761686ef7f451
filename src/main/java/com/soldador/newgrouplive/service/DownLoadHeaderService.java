/*
 * Contract for storing the user's avatar locally. StartSplashLoading lets the caller show a
 * loading state before the work starts and hide it after. isNeedOverride reports whether the
 * stored image has to be written again.
 */
package com.soldador.newgrouplive.service;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

/**
 * 下载用户头像并保存到本地
 */
public interface DownLoadHeaderService {

    /**
     * startSplashLoadingCallback comes before the work is queued; stopSplashLoadingCallback comes
     * when the image has been written or the write has failed.
     */
    interface StartSplashLoading {
        void startSplashLoadingCallback();

        void stopSplashLoadingCallback();
    }

    public void downLoadHeader(FragmentActivity activity, StartSplashLoading splash);

    void downLoadHeaderWithLoading(FragmentActivity activity, Handler handler, StartSplashLoading splash);


    void unregisterDownloadService(FragmentActivity activity);

    boolean isNeedOverride(Context context);

}
