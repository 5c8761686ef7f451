package com.soldador.largeclasshomework.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ScreenUtils;
import com.solvadex.R;
import com.solvadex.base.GSBaseActivity;
import com.solvadex.base.GSBaseConstants;

/**
 * One shared instance holds one dialog at a time. Call create before show, and creating again
 * dismisses the dialog already held.
 */
public class AlertDialogUtil implements View.OnClickListener
        , DialogInterface.OnDismissListener
        , DialogInterface.OnShowListener {
    private Context mContext;
    /**
     * Bound to the looper of the thread that first loads this class. Auto-dismiss callbacks run on
     * that looper.
     */
    private static Handler mHandler = new Handler(Looper.myLooper());

    private AlertDialog mAlertDialog;

    /**
     * width of the dialog as a ratio of the screen size
     */
    private float default_sw = .8f;

    /**
     * whether the dialog dismisses itself shortly after showing
     */
    private boolean isAutoDismiss = false;
    private AlertAbsAdapter mAbsAdapter;

    private View mView;
    private Runnable mAutoDismissRunnable;

    /**
     * Built eagerly, so every caller shares the same dialog, view and adapter fields.
     */
    private static AlertDialogUtil mDialogUtil = new AlertDialogUtil();

    public static AlertDialogUtil getInstance(){
        return mDialogUtil;
    }
    /**
     * create the Dialog
     *
     * @param context      Context
     * @param layoutResID  create Dialog with this layout
     * @return AlertDialogUtil
     */
    @SuppressWarnings("WeakerAccess")
    public AlertDialogUtil create(@NonNull Context context, @LayoutRes int layoutResID) {
        // Not cancelable, with width 0.8 of the screen width.
        return create(context, R.style.dialog_spring_style, layoutResID, false, 0.8f);
    }

    /**
     * create the Dialog
     *
     * @param context      Context
     * @param layoutResID  create Dialog with this layout
     * @param screen_scale extend the Dialog size reference to screen size make sure 0f < screen_scale < 1f
     * @param isLandScape  passed on as the landscape flag
     * @return AlertDialogUtil
     */
    @SuppressWarnings("WeakerAccess")
    public AlertDialogUtil create(@NonNull Context context, @LayoutRes int layoutResID, float screen_scale, boolean isLandScape) {
        // The final create does not read isLandScape. Orientation comes from the adapter's
        // getOrientation.
        return create(context, R.style.dialog_spring_style, layoutResID, false, false, screen_scale, false, isLandScape);
    }


    /**
     * create the Dialog
     *
     * @param context               Context
     * @param layoutResID           create Dialog with this layout
     * @param cancelable            could be canceled or not by press back key
     * @param canceledOnTouchOutside could be canceled or Not by touching the edge of Dialog
     * @param screen_scale          extend the Dialog size reference to screen size make sure 0f < screen_scale < 1f
     * @param isAutoDismiss         will be dismissed in 1500 milliseconds
     * @return AlertDialogUtil
     */
    @SuppressWarnings("WeakerAccess")
    public AlertDialogUtil create(@NonNull Context context, @LayoutRes int layoutResID
            , boolean cancelable, boolean canceledOnTouchOutside, float screen_scale, boolean isAutoDismiss) {
        return create(context, R.style.dialog_spring_style, layoutResID,cancelable, canceledOnTouchOutside, screen_scale, isAutoDismiss, false);
    }

    /**
     * create the Dialog
     *
     * @param context      Context
     * @param layoutResID  create Dialog with this layout
     * @param styleResID   if you don't write a style, it will create with your BaseStyle
     * @return AlertDialogUtil
     */
    @SuppressWarnings("WeakerAccess")
    public AlertDialogUtil create(@NonNull Context context, @LayoutRes int layoutResID, int styleResID) {
        return create(context, styleResID, layoutResID, false, 0.8f);
    }

    /**
     * create the Dialog
     *
     * @param context     Context
     * @param layoutResID create Dialog with this layout
     * @param cancelable  could be canceled or not by press back key
     * @return AlertDialogUtil
     */
    public AlertDialogUtil create(@NonNull Context context, @LayoutRes int layoutResID, boolean cancelable) {
        return create(context, R.style.dialog_spring_style, layoutResID, cancelable, 0.8f);
    }

    /**
     * create the Dialog
     *
     * @param context      Context
     * @param layoutResID  create Dialog with this layout
     * @param screen_scale extend the Dialog size reference to screen size make sure 0f < screen_scale < 1f
     * @return AlertDialogUtil
     */
    public AlertDialogUtil create(@NonNull Context context, @LayoutRes int layoutResID, float screen_scale) {
        return create(context, R.style.dialog_spring_style, layoutResID,false, screen_scale);
    }

    /**
     * create the Dialog
     *
     * @param context               Context
     * @param layoutResID           create Dialog with this layout
     * @param cancelable            could be canceled or Not by press back key
     * @param canceledOnTouchOutside could be canceled or Not by touching the edge of Dialog
     * @return AlertDialogUtil
     */
    public AlertDialogUtil create(@NonNull Context context, @LayoutRes int layoutResID
            , boolean cancelable, boolean canceledOnTouchOutside) {
        return create(context, R.style.dialog_spring_style, layoutResID, cancelable, canceledOnTouchOutside, 0.8f, false, false);
    }

    /**
     * create the Dialog
     *
     * @param context               Context
     * @param layoutResID           create Dialog with this layout
     * @param cancelable            could be canceled or Not by press back key
     * @param canceledOnTouchOutside could be canceled or Not by touching the edge of Dialog
     * @param screen_scale          extend the Dialog size reference to screen size make sure 0f < screen_scale < 1f
     * @return AlertDialogUtil
     */
    @SuppressWarnings("WeakerAccess")
    public AlertDialogUtil create(@NonNull Context context, @LayoutRes int layoutResID
            , boolean cancelable, boolean canceledOnTouchOutside, float screen_scale) {
        return create(context, R.style.dialog_spring_style, layoutResID, cancelable, canceledOnTouchOutside, screen_scale, false, false);
    }

    /**
     * create a Guide like Dialog
     *
     * @param context               Context
     * @param layoutResID           create Dialog with this layout
     * @return AlertDialogUtil
     */
    @SuppressWarnings({"unused"})
    public AlertDialogUtil createGuide(@NonNull Context context, @LayoutRes int layoutResID) {
        // Cancelable both ways, and a scale of 1 gives full screen width.
        return create(context, R.style.GSBL_BaseDialogStyle, layoutResID, true, true, 1, false, false);
    }


    /**
     * create the Dialog
     *
     * @param context      Context
     * @param styleResID   if you don't write a style, it will create with your BaseStyle
     * @param layoutResID  create Dialog with this layout
     * @param cancelable   could be canceled or Not by press back key
     * @param screen_scale extend the Dialog size reference to screen size make sure 0f < screen_scale < 1f
     * @return AlertDialogUtil
     */
    @SuppressWarnings("WeakerAccess")
    public AlertDialogUtil create(@NonNull Context context, int styleResID, @LayoutRes int layoutResID
            , boolean cancelable, float screen_scale) {
        return create(context, styleResID, layoutResID, cancelable, false, screen_scale, false, false);
    }

    /**
     * Parameters shadow the fields, so the assignments below must keep "this.".
     */
    public AlertDialogUtil create(@NonNull Context mContext, int styleResID, @LayoutRes int layoutResID
            , boolean cancelable, boolean canceledOnTouchOutside, float default_sw, boolean isAutoDismiss
            , boolean isLandScape) {
        // Dialogs may only be built on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Can't create DialogUtil inside thread");
        }
        // Cancels any pending auto-dismiss and drops a showing previous dialog before its fields
        // are overwritten.
        dismiss();

        this.default_sw = default_sw;
        this.mContext = mContext;

        // if the dialog needs to be closed automatically, setting it to be true
        this.isAutoDismiss = isAutoDismiss;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, styleResID);
        // Inflated with no parent, so the layout root's own size params are not applied. The width
        // comes from setAttributes.
        mView = LayoutInflater.from(mContext).inflate(layoutResID, null);
        builder.setView(mView);
        builder.setCancelable(cancelable);
        // The window already exists after create, so gravity can be set before show.
        mAlertDialog = builder.create();
        mAlertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Centered by default. Call setGravity after create to change it.
        setGravity(Gravity.CENTER);

        return this;
    }

    /**
     * Returns this and changes nothing.
     */
    public AlertDialogUtil setIsLandscape(boolean isLandscape) {
        return this;
    }

    /**
     * to set the Gravity of the dialog
     *
     * @param gravity use {@link Gravity+#variable}
     */
    public AlertDialogUtil setGravity(int gravity) {
        if (mAlertDialog != null) {
            if (mAlertDialog.getWindow() != null) {
                mAlertDialog.getWindow().setGravity(gravity);
            }
        }
        return this;
    }

    /**
     * show the Dialog
     *
     * @param adapter ViewAdapter abstract class
     */
    @SuppressWarnings("unused")
    public void show(AlertAbsAdapter adapter) {
        // setView must come first because bindListener and convert look views up through the
        // adapter.
        mAbsAdapter = adapter;
        mAbsAdapter.setView(mView);
        // This object is the click listener, so clicks reach the adapter through onClick below.
        mAbsAdapter.bindListener(AlertDialogUtil.this);

        mAbsAdapter.convert(mView);

        setListener();

        // setAttributes runs after show(), so the width is set on the shown window.
        show();

        setAttributes(mAbsAdapter.getOrientation(), default_sw);
    }

    /**
     * show the Dialog
     */
    private void show() {
        //判断如果弹框是显示状态就不会再显示
        if (mAlertDialog != null && !mAlertDialog.isShowing()) {
            // An already showing dialog is not shown again, and no new timer is started.
            mAlertDialog.show();

            // auto dismiss
            if (isAutoDismiss) {
                mAutoDismissRunnable = createAutoDismissRunnable();
                // Dismisses 1500 ms after showing, on mHandler's looper.
                mHandler.postDelayed(mAutoDismissRunnable, 1500);
            }
        }
    }

    private Runnable createAutoDismissRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };
    }

    /**
     * dismiss dialog
     */
    public void dismiss() {
        // Removed first so a stale runnable cannot later close a dialog created after this one.
        if (mAutoDismissRunnable != null) {
            mHandler.removeCallbacks(mAutoDismissRunnable);
            mAutoDismissRunnable = null;
        }

        // When the dialog is not showing, the fields are kept.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            try {
                // Activity is finishing or destroyed
                if (mContext instanceof GSBaseActivity) {
                    // The dismiss call is skipped while the activity is finishing or destroyed,
                    // but the fields are still cleared in finally.
                    if (!((GSBaseActivity) mContext).isFinishing()&& !((GSBaseActivity) mContext).isDestroyed()) {
                        mAlertDialog.dismiss();
                    }
                } else {
                    mAlertDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // After this, show, getWindow and setWindowSize need a new create, since
                    // mAlertDialog is null.
                    mView = null;
                    mContext = null;
                    mAlertDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param orientation    the Dialog show in landscape or not
     * @param default_scale  range : 0.0f < default_scale < 1.0f
     */
    private void setAttributes(int orientation, float default_scale) {
        // A negative scale keeps the layout's width. Zero gives a width of 0.
        if (default_scale < 0) return;

        Window window = mAlertDialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();

        if (orientation == LinearLayout.VERTICAL) {
            // Example: a screen width of 1080 times 0.8 gives 864 px.
            params.width = (int) (GSBaseConstants.deviceInfoBean.getScreenWidth() * default_scale);
            window.setAttributes(params);
        } else {
            // Example: a screen height of 1920 times 0.8 gives a width of 1536 px.
            params.width = (int) (GSBaseConstants.deviceInfoBean.getScreenHeight() * default_scale);
            window.setAttributes(params);
        }
    }

    /**
     * to reset the size of the dialog
     *
     * @param default_sw the default width of the dialog multiplied by screen width ratio
     * @param sh  the default height of the dialog multiplied by screen height ratio
     */
    @SuppressWarnings("unused")
    public void setWindowSize(float default_sw, float sh) {
        // Needs a created dialog, or this throws NullPointerException.
        Window window = mAlertDialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();

        // Passing -1 leaves that dimension as it is. Sizes here come from ScreenUtils, not from
        // deviceInfoBean.
        if (default_sw != -1) {
            params.width = (int) ((default_sw) * ScreenUtils.getScreenWidth());
        }
        if (-1 != sh) {
            params.height = (int) ((sh) * ScreenUtils.getScreenHeight());
        }
        window.setAttributes(params);
    }

    /**
     * Throws NullPointerException when no dialog is held.
     */
    public Window getWindow() {
        return mAlertDialog.getWindow();
    }

    private void setListener() {
        mAlertDialog.setOnDismissListener(this);
        mAlertDialog.setOnShowListener(this);
    }

    @Override
    public void onClick(View v) {
        // ibBack always dismisses and never reaches the adapter.
        if(v.getId() == R.id.ibBack){
            dismiss();
            return;
        }
        if (mAbsAdapter != null) {
            mAbsAdapter.onClick(v, this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // An earlier dialog's dismiss arrives after create() has replaced it: not the current adapter's.
        if (mAlertDialog != null && dialog != mAlertDialog) {
            return;
        }
        if (dialog == mAlertDialog) {
            mView = null;
            mContext = null;
            mAlertDialog = null;
        }
        if (mAbsAdapter != null) {
            mAbsAdapter.onDismiss();
            // The adapter is released once it has been told, so later clicks are not forwarded.
            mAbsAdapter = null;
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (mAbsAdapter != null) {
            mAbsAdapter.onShow();
        }
    }
}
