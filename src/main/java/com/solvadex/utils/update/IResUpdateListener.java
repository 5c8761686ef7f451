/*
 * Callbacks that report the progress and outcome of a resource update.
 */
package com.solvadex.utils.update;

import android.content.Context;

public interface IResUpdateListener {
    void onUpdating();
    void onNoPermission();
    void onUpdateSuccess(Context context);
    void onUpdateFail();
}
