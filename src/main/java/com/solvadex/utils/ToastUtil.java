package com.solvadex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.solvadex.base.GSBaseApplication;

/**
 * Toast 提示。无 Context 的方法使用 GSBaseApplication；空内容不提示。
 */
public class ToastUtil {

    private ToastUtil() {
    }

    public static void showToast(String msg) {
        showToast(GSBaseApplication.getApplication(), msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg, int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        ViewUtil.runOnUiThread(() -> Toast.makeText(context.getApplicationContext(), msg, duration).show());
    }

    public static void show(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * @param gravity 显示位置，例如 Gravity.CENTER
     */
    public static void show(Context context, String msg, int gravity) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        ViewUtil.runOnUiThread(() -> {
            Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(gravity, 0, 0);
            toast.show();
        });
    }
}
