package com.brararel.base;

import android.view.View;
import android.view.ViewGroup;

import com.brararel.util.LoadingDialog;
import com.solvadex.net.callback.GSHttpResponse;
import com.solvadex.utils.ToastUtil;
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

    /**
     * 1 when the reply says the request succeeded (status 1); otherwise shows the reply's message
     * (or a network error when there is no reply) and gives 0.
     */
    public int showResponseErrorMessage(GSHttpResponse<?> response) {
        if (response == null) {
            ToastUtil.showToast("网络异常，请稍后重试");
            return 0;
        }
        if (response.isSuccess()) {
            return 1;
        }
        if (response.message != null && !response.message.isEmpty()) {
            ToastUtil.showToast(response.message);
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        dismissLoadingProgressDialog();
        super.onDestroy();
    }
}
