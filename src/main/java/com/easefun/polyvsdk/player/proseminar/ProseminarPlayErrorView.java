/*
 * Error panel shown over the video player. show() stores the error code, puts it into the message
 * text, decides whether the switch-route button is visible and then reveals the panel. Tapping
 * retry hides the panel and passes the stored code to the retry listener. Tapping the route button
 * only notifies the route listener. Both listeners are optional: while one is unset, its button's
 * click does nothing beyond the hide on retry.
 */
package com.easefun.polyvsdk.player.proseminar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easefun.polyv.commonui.R;
import com.easefun.polyvsdk.video.PolyvVideoView;

/**
 * 播放器异常时的ui
 */
public class ProseminarPlayErrorView extends LinearLayout {
    private TextView videoErrorContent;
    private TextView videoErrorRetry;
    private TextView videoErrorRoute;//线路

    // <editor-fold defaultstate="collapsed" desc="变量">
    private IRetryPlayListener retryPlayListener;
    private IShowRouteViewListener showRouteViewListener;
    /**
     * Error code from the last show() call; the retry click passes it back so the listener knows
     * which failure it is retrying.
     */
    private int errorInfo;
    // </editor-fold>

    //<editor-fold desc="构造器">
    public ProseminarPlayErrorView(Context context) {
        this(context, null);
    }

    public ProseminarPlayErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProseminarPlayErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates the layout into this view itself, so the findViewById lookups in findIdAndNew
        // must run after this line or they would find nothing.
        LayoutInflater.from(context).inflate(R.layout.proseminar_play_error_view, this);
        setOrientation(LinearLayout.VERTICAL);

        findIdAndNew();
        addListener();
    }
    //</editor-fold>

    // <editor-fold defaultstate="collapsed" desc="初始化一些配置">

    private void findIdAndNew() {
        videoErrorContent = (TextView) findViewById(R.id.video_error_content);
        videoErrorRetry = (TextView) findViewById(R.id.video_error_retry);
        videoErrorRoute = (TextView) findViewById(R.id.video_error_route);
    }

    private void addListener() {
        videoErrorRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before the listener runs, so a retry that fails again and
                // calls show() makes it visible once more.
                hide();
                if (retryPlayListener != null) {
                    retryPlayListener.onRetry(errorInfo);
                }
            }
        });
        videoErrorRoute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showRouteViewListener != null) {
                    showRouteViewListener.onShow();
                }
            }
        });
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="播放器异常时的ui，对外提供的方法">
    public void show(int what, PolyvVideoView videoView) {
        errorInfo = what;

        videoErrorContent.setText("加载失败，请重试! 错误码："
                + "(" + what + ")");
        // The route button appears only for code 20001 and only when the video view reports more
        // than one route: two routes show it, one route hides it. Any other code always hides it.
        if (what == 20001) {
            videoErrorRoute.setVisibility(videoView.getRouteCount() > 1 ? VISIBLE : GONE);
        } else {
            videoErrorRoute.setVisibility(GONE);
        }

        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setRetryPlayListener(IRetryPlayListener retryPlayListener) {
        this.retryPlayListener = retryPlayListener;
    }

    public void setShowRouteViewListener(IShowRouteViewListener showRouteViewListener) {
        this.showRouteViewListener = showRouteViewListener;
    }
    // </editor-fold>

    public interface IRetryPlayListener {
        void onRetry(int errorInfo);
    }

    public interface IShowRouteViewListener {
        void onShow();
    }
}
