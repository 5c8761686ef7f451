/*
 * Single shared entry point that sets up and drives several live and player libraries together.
 * init hands the Application to each library, initConfig and setSignalUrl pass addresses on to
 * them, and setLogEnable switches logging in all of them with one flag. start refuses to run below
 * the minimum Android version, then allows at most one room entry per five seconds before opening
 * the router activity with the caller's parameters.
 */
package com.callerex.gsl.gslsaascore;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.easefun.gspolyvsdk.GSPloyVsdkManager;
import com.easefun.gspolyvsdk.GSPolyVLog;
import com.callerex.gaosil.GslPlayerManager;
import com.callerex.gsl.manager.live.GslLiveManager;
import com.callerex.gaosil.player.library_player_exo.ExoMediaPlayerFactory;
import com.callerex.gaosil.recordplayer.GslHybridPlayerLog;
import com.callerex.gaosil.util.LogUtil;
import com.callerex.gsl.GslSDK;
import com.callerex.gsl.gsl_saas.utils.GslSaasLog;
import com.callerex.gsl.gsl_saas.utils.ToastUtil;
import com.callerex.gsl.gslsaascore.exception.UnsupportedDeviceException;
import com.callerex.gsl.gslsaascore.router.GslRouterActivity;
import com.callerex.gsl.gslsaascore.router.LiveParams;

// 高斯直播管理类
// 使用方式 GsLiveManager.getInstance()...
public class GsLiveManager {
    //组装外部调用接口需要的参数,接入方使用
    public static final String LIVEPARAMS = "LiveParams";

    // Android 支持的最小Sdk Version Code
    private static final int MIN_SUPPORT_SDK_VERSION_CODE = Build.VERSION_CODES.M;

    // Android 支持的最小Sdk Version Name
    private static final String MIN_SUPPORT_SDK_VERSION_NAME = "6.0";

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and JVM
     * class initialisation runs that construction only once, even across threads.
     */
    private static class InstanceHolder {
        public static GsLiveManager instance = new GsLiveManager();
    }

    public static GsLiveManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Milliseconds of the last accepted start call; the initial 0 lets the first call through,
     * since the current time minus 0 is far above 5000.
     */
    private long enterTimestamp = 0;

    // 初始化库
    public void init(Application application, String hybridKey) {
        GslLiveManager.getInstance().init(application);
        GslPlayerManager.getInstance().init(application, hybridKey, ExoMediaPlayerFactory.create());
        GSPloyVsdkManager.getInstance().init(application,"YOUR_POLYV_KEY", "YOUR_POLYV_IV", false);
        GslSDK.INSTANCE.init(application);
    }

    //配置接入host,接入方使用
    public void initConfig(String host) {

        // A null or empty host leaves Config.baseHost as it was, but the same value is still
        // passed unchanged to the three libraries below.
        if (!TextUtils.isEmpty(host)) {
            Config.baseHost = host;
        }
        GslLiveManager.getInstance().configHost(host);
        GslPlayerManager.getInstance().configHost(host);
        GslSDK.INSTANCE.setApiHost(host);
    }

    /**
     * Kept here so getSignalUrl and isSignalUrlSet can report it, in addition to being forwarded
     * to the live library.
     */
    private String signalUrl;

    // 设置信令地址
    public void setSignalUrl(String signalUrl) {
        this.signalUrl = signalUrl;
        GslLiveManager.getInstance().configSignalUrl(signalUrl);
    }

    public String getSignalUrl() {
        return signalUrl;
    }

    // 是否已设置信令地址
    public boolean isSignalUrlSet() {
        // Both null and "" count as not set; any other string, even whitespace, counts as set.
        return signalUrl != null && signalUrl.length() > 0;
    }

    //日志开关,接入方使用
    public void setLogEnable(boolean isOpen) {
        // The one flag is fanned out to every logger the libraries use, so debug output is
        // switched on or off in all of them together.
        GslLiveManager.getInstance().setLogEnable(isOpen);
        GslPlayerManager.getInstance().setLogEnable(isOpen);
        LogUtil.setLogEnable(isOpen);
        GslSDK.INSTANCE.setDebugModel(isOpen);
        GslSaasLog.INSTANCE.setLogEnable(isOpen);
        GslHybridPlayerLog.setLogEnable(isOpen);
        GSPolyVLog.isOpen = isOpen;
    }

    //开始直播间
    public void start(Context context, LiveParams params) {
        // 检查SDK版本号并提示
        if (!isDeviceSupport()) {
            ToastUtil.INSTANCE.toastCenter(context, String.format("当前系统版本过低,需升级至%s及以上", MIN_SUPPORT_SDK_VERSION_NAME));
            return;
        }
        // Debounce example: the last entry at t=10000 and a call at 14000 give 4000, which is
        // rejected; a call at 15001 passes. The timestamp is updated before the null check, so a
        // call with null params also starts a new five-second window.
        if ((System.currentTimeMillis() - enterTimestamp) > 5000) {
            //开始进入房间
            enterTimestamp = System.currentTimeMillis();
            if (params != null) {
                Intent intent = new Intent(context, GslRouterActivity.class);
                // The parameters travel under the public LIVEPARAMS key, so the receiving screen
                // can read them with the same constant.
                intent.putExtra(LIVEPARAMS, params);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "LiveParams 参数为 null:" + 1, Toast.LENGTH_LONG).show();
            }
        } else {
            ToastUtil.INSTANCE.toastCenter(context, "请勿频繁进房，5秒后再试");
        }
    }

    /**
     * 获取SDK开发版本号
     */
    public String getSDKVersion() {
        return GslSDK.INSTANCE.getVersion();
    }

    /**
     * 设备支持判断
     *
     * @return 返回true，代表设备支持，返回false，代表不支持
     */
    public boolean isDeviceSupport() {
        // Any Exception thrown by the check, not only UnsupportedDeviceException, is reported as
        // unsupported.
        try {
            checkDeviceSupport();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 该方法为设备支持检测，若不支持会抛出{@link UnsupportedDeviceException}异常
     */
    public void checkDeviceSupport() throws UnsupportedDeviceException {
        checkAndroidSDKVersionSupport();
    }

    /**
     * Android SDK版本chek
     */
    private void checkAndroidSDKVersionSupport() throws UnsupportedDeviceException {
        // Example: API 22 is below M (23) and throws; API 23 and above pass.
        if (Build.VERSION.SDK_INT < MIN_SUPPORT_SDK_VERSION_CODE) {
            throw new UnsupportedDeviceException(String.format("系统版本过低,需升级至%s及以上", MIN_SUPPORT_SDK_VERSION_NAME));
        }
    }

    /**
     * 获取SaaS开发的版本号
     */
    public String getSaasVersion() {
        // Fixed string for this layer, separate from getSDKVersion, which asks GslSDK for its own
        // version.
        return "5.8.7.4";
    }
}
