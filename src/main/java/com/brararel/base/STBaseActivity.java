package com.brararel.base;

import android.view.View;
import android.view.ViewGroup;

import com.brararel.util.LoadingDialog;
import com.solvadex.base.GSBaseActivity;

/**
 * Base of the student app's screens: keeps the content root, sets the status bar once the content
 * is in place, and owns the loading dialog.
 */
public abstract class STBaseActivity extends GSBaseActivity implements View.OnClickListener {

    /** The root view of the content set by setContentView. */
    protected View mRootView;
    private LoadingDialog mLoadingDialog;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ViewGroup content = findViewById(android.R.id.content);
        mRootView = content.getChildCount() > 0 ? content.getChildAt(0) : null;
        setStatusBar();
    }

    public void showLoadingProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingProgressDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        dismissLoadingProgressDialog();
        super.onDestroy();
    }
}
