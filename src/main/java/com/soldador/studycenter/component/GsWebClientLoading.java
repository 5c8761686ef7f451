/*
 * Wraps page loading in a WebView with a centred 50dp Lottie loading animation placed over the
 * activity's decor view, and records whether the current load hit an error. The target activity is
 * captured once, when the client is constructed, through a weak reference to ActivityCollector's
 * current activity. onPageStarted resets the error flag and adds the overlay, and onPageFinished
 * removes it. Both find the overlay by R.id.loadingView, so the inflated layout has to carry that
 * id for the duplicate guard and the removal to work. The page-level error, HTTP error and SSL
 * error callbacks log through NGLog and set the flag, which callers read through
 * isReceivedError().
 */
package com.soldador.studycenter.component;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.soldador.axxolcomm.utils.NGLog;
import com.soldador.studycenter.R;
import com.soldador.weex.hy.GSWebViewClient;
import com.solvadex.utils.ActivityCollector;
import com.solvadex.utils.TypeValue;

import java.lang.ref.WeakReference;

/**
 * description : 封装本地loading加载
 */
public class GsWebClientLoading extends GSWebViewClient {

    private static final String TAG = "GsWebClientLoading";
    /**
     * Resolved when the client is created, not on each page, so a client made while one activity
     * is in front keeps drawing into that activity. Being weak, it does not keep the activity
     * alive, and the overlay is skipped once the activity has been collected.
     */
    WeakReference<Activity> currentActivity = new WeakReference<>(ActivityCollector.getInstance().getCurrentActivity());

    // connection errorcode 注：此常量属于自定义
    private static final int RECEIVED_ERROR_CODE = -100;
    /**
     * These are negative so they cannot clash with real HTTP status codes, which are passed
     * through as they are on newer SDKs.
     */
    private static final int RECEIVED_HTTP_ERROR_CODE = -200;
    private static final int RECEIVED_SSL_ERROR_CODE = -201;
    /**
     * Cleared at every page start, so it only reflects errors since the most recent load began.
     */
    private boolean isReceivedError = false;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The reset comes before the activity checks, so the flag is cleared even when no overlay
        // can be shown.
        setDefaultReceivedError();
        if (currentActivity != null && currentActivity.get() != null) {
            Activity activity = currentActivity.get();
            FrameLayout contentViewGroup = (FrameLayout) activity.getWindow().getDecorView();
            // Returns early if an overlay is already present, so repeated page starts, for example
            // on redirects, do not stack animations.
            if (contentViewGroup.findViewById(R.id.loadingView) != null) {
                return;
            }
            // Inflated with a null parent, which is why explicit FrameLayout params are supplied
            // when adding it.
            LottieAnimationView loadingView = (LottieAnimationView) LayoutInflater.from(activity).inflate(R.layout.studycenter_animatiion_app, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(TypeValue.dp2px(50f), TypeValue.dp2px(50f));
            layoutParams.gravity = Gravity.CENTER;
            contentViewGroup.addView(loadingView, layoutParams);
            loadingView.playAnimation();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (currentActivity != null && currentActivity.get() != null) {
            FrameLayout contentViewGroup = (FrameLayout) currentActivity.get().getWindow().getDecorView();
            View viewById = contentViewGroup.findViewById(R.id.loadingView);
            if (null != viewById && viewById instanceof LottieAnimationView) {
                LottieAnimationView loadingView = (LottieAnimationView) viewById;
                // The animation is paused before the view is detached, and only a Lottie view with
                // the loading id is removed.
                loadingView.pauseAnimation();
                contentViewGroup.removeView(loadingView);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        setReceivedError(true, errorCode, description, failingUrl);
    }

    /**
     * 默认 errorCode = -100，将isReceivedError重置为无错误
     */
    private void setDefaultReceivedError() {
        setReceivedError(false, RECEIVED_ERROR_CODE, "", "");
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (null != errorResponse) {
            // Above LOLLIPOP the real status and reason phrase are logged, for example errorCode
            // 404 for a missing page. Otherwise the custom -200 code is used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                setReceivedError(true, errorResponse.getStatusCode(), errorResponse.getReasonPhrase(), view.getUrl());
            } else {
                setReceivedError(true, RECEIVED_HTTP_ERROR_CODE, "default onReceivedHttpError Exception", view.getUrl());
            }
        } else {
            setReceivedError(true, RECEIVED_HTTP_ERROR_CODE, "errorResponse == null onReceivedHttpError Exception", view.getUrl());
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        if (null != error) {
            setReceivedError(true, RECEIVED_SSL_ERROR_CODE, error.toString(), error.getUrl());
        } else {
            setReceivedError(true, RECEIVED_SSL_ERROR_CODE, "onReceivedSslError()", "");
        }
    }

    /**
     * Only a true flag is logged, so the silent reset in setDefaultReceivedError adds nothing to
     * the log.
     */
    private void setReceivedError(boolean isReceivedError,int errorCode, String description, String failingUrl) {
        if(isReceivedError){
            NGLog.e(TAG, "#setReceivedError() errorCode: " + errorCode + ",description: " + description + ",failingUrl: " + failingUrl);
        }
        this.isReceivedError = isReceivedError;
    }

    public boolean isReceivedError() {
        return isReceivedError;
    }
}
