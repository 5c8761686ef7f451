// Stand-in for the TalkCloud classroom SDK helpers (com.eduhdsdk.tools.Tools): hit-testing and the plain
// dialogs the classroom screens show.
package com.eduhdsdk.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class Tools {

    public interface OnDialogClick {
        void dialog_ok(Dialog dialog);
    }

    /** Whether the touch lies inside the view's on-screen bounds; false for a missing or hidden view. */
    public static boolean isInView(MotionEvent event, View view) {
        if (event == null || view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    /** A message dialog with an OK button that calls back; the cancel button shows only if asked for. */
    public static void showDialog(Activity activity, int titleRes, int messageRes, OnDialogClick click,
                                  boolean cancelable, boolean withCancel) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (click != null) {
                        click.dialog_ok((Dialog) dialog);
                    }
                    dialog.dismiss();
                });
        if (withCancel) {
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        }
        builder.show();
    }

    public static void showAlertDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
