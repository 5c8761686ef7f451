/*
 * Base activity for the app's screens: onCreate sets mContext and a Handler and adds the activity
 * to ActivityCollector, and onDestroy calls ActivityCollector.finishActivity. GSBaseApplication
 * forwards task switches to the current activity's onTaskSwitchToForeground and
 * onTaskSwitchToBackground. These track hasSwitchToForeground and, on a return to the foreground,
 * call the subclass's checkUpdate. Permission checks and requests go through EasyPermissions,
 * whose results come back through onRequestPermissionsResult.
 */
package com.solvadex.base;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.solvadex.R;
import com.solvadex.base.inject.GSAnnotation;
import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.ActivityCollector;
import com.solvadex.utils.StatusBarUtil;
import com.solvadex.utils.ViewUtil;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * AppCompatActivity 基类
 */

public abstract class GSBaseActivity extends AppCompatActivity implements pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {

    @NonNull
    protected String TAG = getClass().getSimpleName();
    /** The page's number for the logs: its @GSAnnotation pageId unless a screen sets its own. */
    protected String mPageId;

    public Handler mHandler;
    public GSBaseActivity mContext;
    protected View mContentView;
    /**
     * App是否从后台切换到前台
     */
    protected boolean hasSwitchToForeground = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // A Handler made with no arguments binds to the looper of the thread running onCreate,
        // which is the main thread, so work posted through getHandler runs on the UI thread.
        mHandler = new Handler();
        // Pairs with finishActivity in onDestroy; GSBaseApplication.getCurrentActivity reads the
        // same collector to route task-switch events.
        ActivityCollector.getInstance().addActivity(this);

    }
    protected void setStatusBar() {
        StatusBarUtil.setColor(this,getResources().getColor(R.color.colorPrimary));
    }

    protected void setStatusBar(@ColorInt int color) {
        StatusBarUtil.setColor(this,color);
    }

    protected void setStatusBar(@ColorInt int color, int swipeBackColor) {
        StatusBarUtil.setColorForSwipeBack(this,color,swipeBackColor);
    }

    protected void adjustStatusBarMargin(View view) {
        // JELLY_BEAN_MR2 is API 18, so only API 19 and later resize the view to the status bar
        // height; the view must already have LayoutParams, since they are changed in place.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = ViewUtil.getStatusBarHeight();
            view.setLayoutParams(lp);
        }
    }


    public String getPageId(){
        // The first call reads @GSAnnotation from the runtime subclass and caches its pageId, or
        // an empty string if the annotation is absent; later calls return the cached value.
        if (mPageId == null) {
            GSAnnotation annotation = getClass().getAnnotation(GSAnnotation.class);
            mPageId = annotation != null ? annotation.pageId() : "";
        }
        return mPageId;
    }
    public String getPageName(){
        return TAG;
    }
    public void gotoBi(){};
    @Override
    protected void onResume() {
        super.onResume();

    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * App从后台切换到前台
     */
    public void onTaskSwitchToForeground() {
        LogUtil.i("task 应用从后台切换到前台");
        hasSwitchToForeground = true;
        checkUpdate();
    }

    /**
     * App从前台切换到后台
     */
    public void onTaskSwitchToBackground() {
        LogUtil.i("task + 应用从前台切换到后台");
        hasSwitchToForeground = false;
    }


    public abstract void kickOut(String msg);

    public boolean hasPermissions(String... permissions) {
        // A null or empty list counts as already granted, so callers can pass an optional list
        // without checking it.
        if (permissions == null || permissions.length <= 0) {
            return true;
        }
        // Always return true for SDK < M, let the system deal with the permissions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return EasyPermissions.hasPermissions(this, permissions);
    }
    public void requestPermissions(String rationale, int requestCode, String... perms){
        // A null or empty list sends no request, so neither onPermissionsGranted nor
        // onPermissionsDenied fires for it.
        if (perms == null || perms.length == 0){
            return;
        }
        EasyPermissions.requestPermissions(this, rationale, requestCode, perms);
    }
    @Override public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sorts the results into granted and denied lists and calls this
        // activity's onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    protected abstract void checkUpdate();

    @Override protected void onDestroy() {
        ActivityCollector.getInstance().finishActivity(this);
        super.onDestroy();
    }
}
