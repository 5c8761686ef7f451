/*
 * Shows toasts through one shared Toast instance on the current activity's UI thread, so a new
 * message replaces the previous toast's text instead of queueing another toast. Every show
 * overload funnels into showToast(Context, String, int). showToast(String) passes the application
 * context with LENGTH_SHORT.
 */
package soldador.com.learn.util;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.widget.Toast;

import soldador.com.learn.application.WeexApplication;

/**
 * Toast统一管理类
 *
 */
public class ToastUtil {

    public static final boolean MODE = false;
    public static final boolean MODE_TOAST = false;
    public static final boolean MODE_DEBUG = false;// 是否是调试阶段

    /**
     * Created on first use and then reused; it is only touched inside runOnUiThread.
     */
    private static Toast toast;

    public static void showToast(String text) {
        show(WeexApplication.getApplication(), text);
    }

    public static void showToast(@NonNull final Context context, @NonNull final String text, final int duration) {
        // With no current activity, or one that is finishing, the toast is dropped silently.
        Activity activity = WeexApplication.getApplication().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(context, text, duration);
                } else {
                    toast.setText(text);
                    toast.setDuration(duration);
                }
                // Placed at the bottom centre, 150 px above the edge, and set again on every call.
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 150); //底部居中显示
                toast.show();
            }
        });
    }

    public static void show(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);

    }

    public static void warn(Context context, int resId) {

    }

    public static void warn(Context context, int resId, int duration) {

    }

    public static void warn(Context context, String text) {

    }

    public static void warn(Context context, String text, int duration) {

    }

    /**
     * The resource-id overload defaults to LENGTH_LONG, whereas show(Context, String) uses
     * LENGTH_SHORT.
     */
    public static void show(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void show(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static void show(Context context, String text, int duration) {
        showToast(context, text, duration);
    }
}
