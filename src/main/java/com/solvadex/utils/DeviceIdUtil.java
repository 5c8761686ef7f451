package com.solvadex.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识：ANDROID_ID；取不到时生成一个 UUID 并保存，之后一直使用它。
 */
public class DeviceIdUtil {

    private static final String SP_NAME = "deviceInfo";
    private static final String KEY_DEVICE_ID = "deviceId";

    private DeviceIdUtil() {
    }

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String saved = SharedPreferenceUtil.getStringValueFromSP(SP_NAME, KEY_DEVICE_ID);
        if (TextUtils.isEmpty(saved)) {
            saved = UUID.randomUUID().toString();
            SharedPreferenceUtil.setStringDataIntoSP(SP_NAME, KEY_DEVICE_ID, saved);
        }
        return saved;
    }
}
