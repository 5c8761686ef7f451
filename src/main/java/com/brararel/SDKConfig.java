package com.brararel;

import android.app.Activity;
import android.app.Application;

import com.brararel.base.STBaseConstants;
import com.brararel.bean.gateway.OpenApiTokenBean;
import com.lzy.okgo.request.base.Request;
import com.renvitix.aicompanion.AICompanionSDKConfig;
import com.soldador.aicorrection.AiCorrectionSDKConfig;
import com.soldador.app.TolSDKConfig;
import com.soldador.axxolcomm.router.OnLineRouterPath;
import com.soldador.englishrecite.EnglishReciteSDKConfig;
import com.soldador.specialcourse.SpecialCourseSDKConfig;
import com.soldador.homework.HomeworkSDKConfig;
import com.soldador.homework.PictureBookSDKConfig;
import com.soldador.englishhomework.EnglishHomeworkSDKConfig;
import com.soldador.preclass.PreClassSDKConfig;
import com.soldador.routerservice.AxxRouterManager;
import com.solvadex.InitBaseLib;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.routers.LoginRouterPath;
import com.soldador.axxolcomm.router.OnLineRouterPath;
import com.solvadex.update.UpdateResUtil;
import com.solvadex.utils.update.IResUpdateListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the feature SDK configs and what their requests share: the open-API client id and
 * token, the signing secret and the header name the passport token goes under.
 * Start: initLib() (request headers), then initSdk() (each config's init).
 */
public final class SDKConfig {

    public static final SDKConfig INSTANCE = new SDKConfig();

    /** Header name under which requests repeat the passport token. */
    public static String passportFlag = "passportToken";
    /** Secret the sign_auth headers are signed with. */
    public static String signSecret = "";
    private static String sdkClientId = "";
    private static OpenApiTokenBean sdkToken;

    private static final Map<String, SDK> sdkMap = new LinkedHashMap<>();

    private SDKConfig() {
    }

    /**
     * The feature configs. A part joins by adding its own here: a Kotlin object as it is
     * (configs.add(HomeworkSDKConfig.INSTANCE)), a config class by its ARouter provider path
     * ((SDK) AxxRouterManager.Companion.getInstance().navigation(OnLineRouterPath.NGLive_SDK)).
     */
    private static List<SDK> configs() {
        List<SDK> configs = new ArrayList<>();
        configs.add((SDK) AxxRouterManager.Companion.getInstance().navigation(LoginRouterPath.LOGIN_SDK));
        configs.add(TolSDKConfig.INSTANCE);
        configs.add(PreClassSDKConfig.INSTANCE);
        configs.add(AiCorrectionSDKConfig.INSTANCE);
        configs.add(EnglishReciteSDKConfig.INSTANCE);
        configs.add((SDK) AxxRouterManager.Companion.getInstance().navigation(OnLineRouterPath.NGLive_order_SDK));
        configs.add(SpecialCourseSDKConfig.INSTANCE);
        configs.add((SDK) AxxRouterManager.Companion.getInstance().navigation(OnLineRouterPath.LGHWork_SDK));
        configs.add(HomeworkSDKConfig.INSTANCE);
        configs.add(PictureBookSDKConfig.INSTANCE);
        configs.add(AICompanionSDKConfig.INSTANCE);
        configs.add(EnglishHomeworkSDKConfig.INSTANCE);
        configs.add((SDK) AxxRouterManager.Companion.getInstance().navigation(OnLineRouterPath.SCenter_SDK));
        configs.add((SDK) AxxRouterManager.Companion.getInstance().navigation(OnLineRouterPath.NGLive_SDK));
        configs.add(com.soldador.teacheronline.TeacherOnLineSDKConfig.INSTANCE);
        return configs;
    }

    /** Every request gets the headers of the SDK that owns its URL. */
    public static void initLib() {
        InitBaseLib.getInstance().setRequestHeader(request -> {
            String url = request.getUrl();
            for (SDK sdk : sdkMap.values()) {
                for (String api : sdk.getApis()) {
                    if (url != null && url.contains(api)) {
                        sdk.configRequestHeader((Request) request);
                        return;
                    }
                }
            }
        });
    }

    public static void initSdk() {
        Application application = getApplication();
        for (SDK sdk : configs()) {
            sdkMap.put(sdk.configSdkName(), sdk);
            sdk.init(application);
        }
    }

    public static Map<String, SDK> getSDK() {
        return sdkMap;
    }

    public static Application getApplication() {
        return GSBaseApplication.getApplication();
    }

    public static Boolean getIsDebug() {
        return STBaseConstants.isDebug;
    }

    public static String getPassportFlag() {
        return passportFlag;
    }

    public static String getSignSecret() {
        return signSecret;
    }

    public static String getSDKClientId() {
        return sdkClientId;
    }

    public static OpenApiTokenBean getSDKToken() {
        return sdkToken;
    }

    /** HmacSHA256 of text under secret, as lower-case hex; "" without a secret. */
    public static String sign(String text, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Forgets the logged-in student. */
    public static void exitLogin() {
        STBaseConstants.Token = "";
        STBaseConstants.userId = "";
        STBaseConstants.businessUserId = "";
        STBaseConstants.userInfo = null;
        sdkToken = null;
    }

    /** The business the resource and app update is asked for. */
    public static void configUpdateBusinessFlag(String businessFlag) {
        UpdateResUtil.Companion.getInstance().setBusinessFlag(businessFlag);
    }

    /** Asks the update server for new resources and a new app version. */
    public static void configUpdate(Activity activity, IResUpdateListener listener) {
        UpdateResUtil.Companion.getInstance().setUpdateListener(listener).updateNetResource();
    }
}
