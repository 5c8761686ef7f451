package com.soldador.newgrouplive.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests for the live screens. A request first checks what is already
 * granted (granted at once: onPermissionGranted); otherwise it shows the rationale (closing it:
 * onPermissionDismiss) or asks the system directly, and onRequestPermissionsResult hands the
 * result to the activity's {@link PermissionCallback}.
 */
public class EasyPermission {

    public interface PermissionCallback {
        void onPermissionGranted(int requestCode, List<String> permissions);

        void onPermissionDenied(int requestCode, List<String> permissions);

        /** The rationale shown before the request was closed. */
        void onPermissionDismiss(int requestCode, List<String> permissions);

        /** The "go to settings" dialog was cancelled. */
        void onPermissionDialogCancel();
    }

    private final Activity activity;
    private String[] permissions = new String[0];
    private String rationale;
    private boolean requestPermissionDialog = true;
    private int requestCode;

    private EasyPermission(Activity activity) {
        this.activity = activity;
    }

    public static EasyPermission with(Activity activity) {
        return new EasyPermission(activity);
    }

    public EasyPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public EasyPermission rationale(String rationale) {
        this.rationale = rationale;
        return this;
    }

    /**
     * false: ask the system right away, without the rationale dialog.
     */
    public EasyPermission isRequestPermissionDialog(boolean show) {
        this.requestPermissionDialog = show;
        return this;
    }

    public EasyPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void request() {
        if (hasPermissions(activity, permissions)) {
            if (activity instanceof PermissionCallback) {
                ((PermissionCallback) activity).onPermissionGranted(requestCode, Arrays.asList(permissions));
            }
            return;
        }
        if (requestPermissionDialog && rationale != null && !rationale.isEmpty()) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton("确定", (dialog, which) ->
                            ActivityCompat.requestPermissions(activity, permissions, requestCode))
                    .setNegativeButton("取消", (dialog, which) -> {
                        if (activity instanceof PermissionCallback) {
                            ((PermissionCallback) activity).onPermissionDismiss(requestCode, Arrays.asList(permissions));
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static boolean hasPermissions(Context context, String... perms) {
        if (context == null) {
            return false;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isCameraPermission() {
        return hasPermissions(Utils.getApp(), Manifest.permission.CAMERA);
    }

    /**
     * Hands the system's answer to the callback: every permission granted, or the denied ones.
     */
    public static void onRequestPermissionsResult(Object receiver, int requestCode, String[] permissions, int[] grantResults) {
        if (!(receiver instanceof PermissionCallback)) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        PermissionCallback callback = (PermissionCallback) receiver;
        if (!granted.isEmpty() && denied.isEmpty()) {
            callback.onPermissionGranted(requestCode, granted);
        } else {
            callback.onPermissionDenied(requestCode, denied);
        }
    }

    /**
     * When one of the denied permissions can no longer be asked for ("never ask again"), shows a
     * dialog with the rationale that leads to the app's settings, and returns true.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(final Activity activity, int requestCode, String rationale, List<String> deniedPerms) {
        boolean neverAskAgain = false;
        for (String perm : deniedPerms) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                neverAskAgain = true;
                break;
            }
        }
        if (!neverAskAgain) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(intent, requestCode);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    if (activity instanceof PermissionCallback) {
                        ((PermissionCallback) activity).onPermissionDialogCancel();
                    }
                })
                .show();
        return true;
    }
}
