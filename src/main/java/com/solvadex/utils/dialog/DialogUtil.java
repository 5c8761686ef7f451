/*
 * Builds and shows one AlertDialog at a time from a layout resource, sized to a fraction of the
 * screen width, and forwards its clicks, show and dismiss events to an AbsAdapter. Callers take
 * the shared instance, call a create overload on the main thread, then show(adapter); every create
 * overload ends in the seven-argument create, which first dismisses any dialog still showing. The
 * instance keeps the dialog, its context, the inflated view and the adapter between these calls,
 * and dismiss clears them. Optional auto-dismiss posts a delayed runnable on a static Handler.
 */
package com.solvadex.utils.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.solvadex.R;
import com.solvadex.base.GSBaseActivity;
import com.solvadex.base.GSBaseConstants;

public final class DialogUtil implements View.OnClickListener, DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener {

    /**
     * Bound to the looper of the thread that loads the class; the auto-dismiss runnable runs on
     * that thread.
     */
    private static Handler mHandler = new Handler(Looper.myLooper());
    private static DialogUtil mDialogUtil = new DialogUtil();
    private AlertDialog mAlertDialog;
    private Context mContext;
    private AbsAdapter mAbsAdapter;
    /**
     * Fraction of the screen width given to the dialog: 0.8 means 80 percent.
     */
    private float default_sw = 0.8f;
    private Runnable mAutoDismissRunnable;
    private boolean isAutoDismiss = false;
    private View mView;

    public static DialogUtil getInstance() {
        return mDialogUtil;
    }

    public DialogUtil() {
    }

    public DialogUtil create(Context context, int layoutId) {
        return create(context, R.style.GSBL_BaseDialogStyle, layoutId, false, 0.8f);
    }

    public DialogUtil create(Context context, int layoutId, boolean isCancelable, boolean touchCancelable, float default_sw, boolean isAutoDismiss) {
        return create(context, R.style.GSBL_BaseDialogStyle, layoutId, isCancelable, touchCancelable, default_sw, isAutoDismiss);
    }

    public DialogUtil create(Context context, int layoutId, int style) {
        return create(context, style, layoutId, false, 0.8f);
    }

    public DialogUtil create(Context context, int layoutId, boolean isCancelable) {
        return create(context, R.style.GSBL_BaseDialogStyle, layoutId, isCancelable, 0.8f);
    }

    public DialogUtil create(Context context, int layoutId, float default_sw) {
        return create(context, R.style.GSBL_BaseDialogStyle, layoutId, false, default_sw);
    }

    public DialogUtil create(Context context, int layoutId, boolean isCancelable, boolean touchCancelable) {
        return create(context, R.style.GSBL_BaseDialogStyle, layoutId, isCancelable, touchCancelable, 0.8f, false);
    }

    public DialogUtil create(Context context, int layoutId, boolean isCancelable, boolean touchCancelable, float default_sw) {
        return create(context, R.style.GSBL_BaseDialogStyle, layoutId, isCancelable, touchCancelable, default_sw, false);
    }

    /**
     * Full-width dialog (factor 1) that closes on back press and on touch outside.
     */
    public DialogUtil createGuide(Context context, int layoutId) {
        return create(context, R.style.GSBL_BaseDialogStyle, layoutId, true, true, 1f, false);
    }

    public DialogUtil create(Context context, int style, int layoutId, boolean isCancelable, float default_sw) {
        return create(context, style, layoutId, isCancelable, false, default_sw, false);
    }

    /**
     * The main-thread check comes first, and the dismiss call clears any earlier dialog and its
     * pending auto-dismiss before the fields are overwritten. The layout is inflated with no
     * parent, so its views exist before any adapter binds to them.
     */
    public DialogUtil create(Context context, int style, int layoutId, boolean isCancelable, boolean touchCancelable, float default_sw, boolean isAutoDismiss) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Can't create DialogUtil inside thread");
        }
        dismiss();
        this.default_sw = default_sw;
        this.mContext = context;
        this.isAutoDismiss = isAutoDismiss;
        AlertDialog.Builder bd = new AlertDialog.Builder(context, style);
        mView = LayoutInflater.from(context).inflate(layoutId, null);
        bd.setView(mView);
        bd.setCancelable(isCancelable);
        mAlertDialog = bd.create();
        mAlertDialog.setCanceledOnTouchOutside(touchCancelable);
        return this;
    }

    /**
     * Must follow create, since it uses the view and dialog made there. The adapter gets the
     * inflated view and this instance as click listener. The width is applied both before and
     * after showing, so the factor set here is the one the visible window ends up with.
     */
    public void show(AbsAdapter mAbsAdapter) {
        this.mAbsAdapter = mAbsAdapter;
        this.mAbsAdapter.setView(mView);
        this.mAbsAdapter.bindListener(this);
        setAttributes(default_sw);
        setListener();
        show();
        setAttributes(default_sw);
    }

    /**
     * Does nothing when there is no dialog or it is already showing; with auto-dismiss on, the
     * dialog closes 1500 ms after it appears.
     */
    private void show() {
        if (mAlertDialog != null && !mAlertDialog.isShowing()) {
            mAlertDialog.show();
            if (isAutoDismiss) {
                mAutoDismissRunnable = createAutoDismissRunnable();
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
     * The pending auto-dismiss is cancelled first so it cannot fire on a later dialog. When the
     * context is a GSBaseActivity that is finishing or destroyed, the dialog is not dismissed, yet
     * the fields are still cleared; exceptions are swallowed. Fields are cleared only if the
     * dialog was showing, and after a clear show(adapter) needs a new create.
     */
    public void dismiss() {
        if (mAutoDismissRunnable != null) {
            mHandler.removeCallbacks(mAutoDismissRunnable);
            mAutoDismissRunnable = null;
        }
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            try {
                if (mContext instanceof GSBaseActivity) {
                    if (!((GSBaseActivity) mContext).isFinishing() && !((GSBaseActivity) mContext).isDestroyed()) {
                        mAlertDialog.dismiss();
                    }
                } else {
                    mAlertDialog.dismiss();
                }
            } catch (Exception e) {
            } finally {
                mAlertDialog = null;
                mContext = null;
                mView = null;
            }
        }
    }

    /**
     * Width is screen width times sw, e.g. 1080 px times 0.8 gives 864 px. Cached device info is
     * used when present, otherwise the display is queried; only the width is changed.
     */
    private void setAttributes(float sw) {
        Window window = this.mAlertDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (GSBaseConstants.deviceInfoBean == null) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point netScreen = new Point();
            display.getSize(netScreen);
            params.width = (int) (netScreen.x * sw);
        } else {
            params.width = (int) (GSBaseConstants.deviceInfoBean.getScreenWidth() * sw);
        }
        window.setAttributes(params);
    }

    /**
     * The adapter is copied into a final local so the dismiss callback reaches the adapter of this
     * show even after the field is replaced; the show callback goes through this instance's
     * onShow.
     */
    private void setListener() {
        final AbsAdapter adapter = mAbsAdapter;
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adapter.onDismiss();
            }
        });
        mAlertDialog.setOnShowListener(this);
    }

    /**
     * A view with id ibBack closes the dialog directly; every other click goes to the adapter
     * together with this instance, so the adapter can dismiss it.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ibBack) {
            dismiss();
        } else {
            mAbsAdapter.onClick(view, this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mAbsAdapter.onDismiss();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        mAbsAdapter.onShow();
    }
}
