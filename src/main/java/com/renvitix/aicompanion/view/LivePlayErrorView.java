/*
 * Shows a vertical error panel with a message carrying a numeric error code and a retry button,
 * while a third route button is inflated but kept hidden. Callers pass the code to show, which
 * stores it and makes the panel visible. A click on retry hides the panel and hands the stored
 * code to the registered retry listener, if one is set.
 */
package com.renvitix.aicompanion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvitix.aicompanion.R;
import com.easefun.polyvsdk.player.proseminar.ProseminarPlayErrorView;

public class LivePlayErrorView extends LinearLayout {

    private TextView videoErrorContent;
    private TextView videoErrorRetry;
    private TextView videoErrorRoute;

    private ProseminarPlayErrorView.IRetryPlayListener retryPlayListener;
    public void setRetryPlayListener(ProseminarPlayErrorView.IRetryPlayListener retryPlayListener) {
        this.retryPlayListener = retryPlayListener;
    }

    public LivePlayErrorView(Context context) {
        this(context, null);
    }

    public LivePlayErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePlayErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as the root attaches the layout's children to this view, so it must
        // run before findIdAndNew looks them up.
        LayoutInflater.from(context).inflate(R.layout.proseminar_play_error_view, this);
        setOrientation(LinearLayout.VERTICAL);

        // The lookups must come first, because addListener dereferences videoErrorRetry.
        findIdAndNew();
        addListener();
    }

    private void findIdAndNew() {
        videoErrorContent = (TextView) findViewById(R.id.video_error_content);
        videoErrorRetry = (TextView) findViewById(R.id.video_error_retry);
        videoErrorRoute = (TextView) findViewById(R.id.video_error_route);
        videoErrorRoute.setVisibility(View.GONE);
    }

    private void addListener() {
        videoErrorRetry.setOnClickListener(v -> {
            // The panel hides even when no listener is set. errorInfo holds the code from the
            // latest show call, or 0 if show was never called.
            hide();
            if (retryPlayListener != null) {
                retryPlayListener.onRetry(errorInfo);
            }
        });
    }

    private int errorInfo;

    public void show(int errorInfo) {
        this.errorInfo = errorInfo;
        // For example, show(404) produces a message ending in "(404)".
        videoErrorContent.setText("加载失败，请重试(" + errorInfo + ")");
        this.setVisibility(View.VISIBLE);
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    public interface IRetryPlayListener {
        void onRetry(int errorInfo);
    }
}
