package com.solvadex.utils.progress;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.solvadex.utils.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * 加载中提示框与成功/失败提示。同一时间只显示一个加载框。
 */
public class SVProgressHUD {

    /**
     * 遮罩类型；Black 为黑色半透明背景。
     */
    public enum SVProgressHUDMaskType {
        None, Clear, Black
    }

    private static WeakReference<ProgressDialog> sDialog;

    private SVProgressHUD() {
    }

    public static void show(Context context) {
        showWithProgress(context, null, SVProgressHUDMaskType.None);
    }

    public static void showWithProgress(Context context, String status, SVProgressHUDMaskType maskType) {
        dismiss(context);
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        if (!TextUtils.isEmpty(status)) {
            dialog.setMessage(status);
        }
        if (maskType != SVProgressHUDMaskType.Black && dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(0f);
        }
        dialog.show();
        sDialog = new WeakReference<>(dialog);
    }

    public static void showSuccessWithStatus(Context context, String status) {
        dismiss(context);
        ToastUtil.show(context, status);
    }

    public static void showErrorWithStatus(Context context, String status) {
        dismiss(context);
        ToastUtil.show(context, status);
    }

    public static void dismiss(Context context) {
        ProgressDialog dialog = sDialog != null ? sDialog.get() : null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        sDialog = null;
    }
}
