/*
 * Base for popup windows. The constructor takes its content from getInflateView or else inflates
 * getLayout, then runs init, initView, initData and initListener in that order. Showing restores
 * the recorded system UI flags in portrait, and hides the navigation bar in landscape only after
 * showNavigateBar(true).
 */
package com.soldador.newgrouplive.ui.room.popwindow.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.soldador.newgrouplive.utils.ScreenDisplayUtil;

public abstract class BasePopupWindow extends LifecyclePopupWindow{

    public View rootView;
    protected Context mContext;
    private Object object;
    private int viewState; //记录初始的系统UI可见性状态
    private boolean hideNavigateBar = false;


    /**
     * The hooks run from this constructor, so subclass overrides execute before that subclass's
     * field initializers. With a null context or no view from either source, no hook runs.
     */
    public BasePopupWindow(Context context) {
        if (context == null) {
            return;
        }

        mContext = context;
        rootView = getInflateView();
        if (rootView == null) {
            int layout = getLayout();
            if (layout != 0) {
                rootView = LayoutInflater.from(context).inflate(layout, null);
            }
        }
        if (rootView == null) {
            return;
        }
        //设置PopupWindow的View
        setContentView(rootView);
        init();
        initView(rootView);
        initData();
        initListener();
    }

    protected void init(){
        setBackgroundDrawable(new ColorDrawable());
        // 设置弹出窗体的宽和高 ViewGroup.LayoutParams.WRAP_CONTENT
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // 设置弹出窗体可点击
        setFocusable(true);
    }

    protected void initView(View rootView){
        // showNavigateBarOnPortrait restores this value; an override that skips super leaves
        // viewState at 0.
        viewState = rootView.getSystemUiVisibility();
    }

    protected void initData(){
    }

    protected void initListener(){
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Skips showing only when the context is a finishing Activity.
        if (mContext != null && mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        showNavigateBarOnPortrait();
        // Needs both landscape orientation and a prior showNavigateBar(true); the flag defaults to
        // false.
        if (isNeedHideNavigateBar() && hideNavigateBar) {
            ScreenDisplayUtil.INSTANCE.hideNavigateBar(rootView);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (mContext != null && mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        super.showAtLocation(parent, gravity, x, y);
        showNavigateBarOnPortrait();
        if (isNeedHideNavigateBar() && hideNavigateBar) {
            ScreenDisplayUtil.INSTANCE.hideNavigateBar(rootView);
        }
    }

    @Override
    public void dismiss() {
        // While the Activity is finishing, super is not called and the popup stays up.
        if (mContext != null && mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        super.dismiss();
    }

    public abstract int getLayout();

    /**
     * 直接使用已经inflate的View
     */
    public View getInflateView() {
        return null;
    }

    public Object getItem() {
        return object;
    }

    public void setItem(Object objects) {
        object = objects;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 竖屏状态，显示状态栏
     */
    private void showNavigateBarOnPortrait() {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (rootView != null) {
                rootView.setSystemUiVisibility(viewState);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (mContext instanceof Activity){
                Window window = ((Activity) mContext).getWindow();
                // Light mode applies only on API 23 and up, for an Activity context, when the
                // status bar colour equals -1.
                if (window != null && -1 == window.getStatusBarColor()){
                    ScreenDisplayUtil.INSTANCE.setStatusBarLightMode(rootView, true);
                }
            }
        }
    }

    /**
     * 是否需要隐藏底部面板
     */
    public boolean isNeedHideNavigateBar() {
        return mContext != null && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 设置横屏显示时是否隐藏底部面板
     */
    public void showNavigateBar(boolean isNeedNavigationBar) {
        // Read on each show, so a change affects the next show, not one already on screen.
        hideNavigateBar = isNeedNavigationBar;
    }
}
