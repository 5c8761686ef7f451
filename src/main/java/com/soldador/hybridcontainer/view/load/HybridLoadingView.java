/*
 * Runs a timed loading sequence around the progress bar. startLoading animates the bar and
 * schedules two timer tasks. The first pauses the bar at the minimum timeout if no result has
 * arrived, and the second reports failure at the maximum timeout unless success was stored.
 * updateLoadStatus records the outcome and, on success or after that pause, resumes the bar so it
 * reaches 100. At 100 the bar is hidden, the success text is shown and onLoadSuccess fires.
 * loadStatus, isLoading and isLoadTimeOut are shared by these paths, and onDestroy cancels the
 * timer and restores the initial look.
 */
package com.soldador.hybridcontainer.view.load;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldador.hybridcontainer.R;
import com.solvadex.base.log.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class HybridLoadingView extends RelativeLayout {
    private final String TAG = getClass().getSimpleName();
    private HybridLoadingProgressView hybridLoadingProgressView;
    private TextView tv_loading_success;
    public static final int LOAD_DEFAULT = 0;
    public static final int LOAD_FAIL = -1;
    public static final int LOAD_SUCCESS = 1;
    private int loadStatus = LOAD_DEFAULT;
    private OnLoadStatusListener onLoadStatusListener;
    /**
     * Blocks a second startLoading. It is cleared when a status arrives, at the max timeout unless
     * succeeded, on reaching 100, and in onDestroy.
     */
    private boolean isLoading = false;
    /**
     * Set only by the min-timeout task. It tells updateLoadStatus that the bar was paused and must
     * be resumed.
     */
    private boolean isLoadTimeOut = false;
    private Timer timer = new Timer();

    // 正常时间超时
    private long minTimeOutDuration = 3000L;
    // 最大时间超时
    private long maxTimeOutDuration = 15 * 1000L;

    public HybridLoadingView(Context context) {
        super(context);
        initView();
    }

    public HybridLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HybridLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.hybrid_loading_view_layout, this);
        hybridLoadingProgressView = findViewById(R.id.hlpv_loading);
        tv_loading_success = findViewById(R.id.tv_loading);
    }

    public void setSubmitText(CharSequence buttonText){
        tv_loading_success.setText(buttonText);
    }

    public void startLoading() {
        if (isLoading) {
            LogUtil.e(TAG + "-> again startLoading");
            return;
        }
        isLoading = true;
        isLoadTimeOut = false;
        loadStatus = LOAD_DEFAULT;
        if (onLoadStatusListener != null) {
            onLoadStatusListener.onLoadStatus(loadStatus);
        }
        // Called on each animated value, but only the final value of 100 counts, so the success UI
        // appears once per run.
        hybridLoadingProgressView.setOnLoadingProgressListener(new HybridLoadingProgressView.OnLoadingProgressListener() {
            @Override
            public void onProgress(int progress) {
                if (hybridLoadingProgressView.isDone()) {
                    if (onLoadStatusListener != null) {
                        onLoadStatusListener.onLoadSuccess();
                    }
                    isLoading = false;
                    //隐藏加载中用户点击刷新或者跳转
                    hybridLoadingProgressView.setVisibility(View.GONE);
                    tv_loading_success.setVisibility(View.VISIBLE);
                }
            }
        });
        // The animation runs 500 ms longer than the min timeout. With the defaults the bar is near
        // 88 when the pause fires: 20 + 80 × 3000 / 3500 ≈ 88.6, truncated by IntEvaluator.
        hybridLoadingProgressView.startAnimation(minTimeOutDuration + 500L);
        // 正常时间内加载不完成
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (loadStatus == LOAD_DEFAULT) {
                    isLoadTimeOut = true;
                    hybridLoadingProgressView.pauseAnimation();
                }
            }
        }, minTimeOutDuration);

        // 最大时间内加载不完成 加载失败
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A stored LOAD_SUCCESS suppresses the failure. A LOAD_FAIL already stored is
                // reported a second time here.
                if (loadStatus == LOAD_SUCCESS) return;
                isLoading = false;
                loadStatus = LOAD_FAIL;
                if (onLoadStatusListener != null) {
                    onLoadStatusListener.onLoadStatus(loadStatus);
                }
            }
        }, maxTimeOutDuration);
    }

    /**
     * Any status ends loading. A failure pauses the bar short of 100, so no success follows it.
     * Otherwise the resume below applies only on success or after the min timeout. Before that
     * point the animation has not been paused.
     */
    public void updateLoadStatus(int loadStatus) {
        // Both timer tasks read this stored value. For example, LOAD_SUCCESS stored before the min
        // timeout keeps the bar from pausing.
        this.loadStatus = loadStatus;
        isLoading = false;
        if (onLoadStatusListener != null) {
            onLoadStatusListener.onLoadStatus(loadStatus);
        }
        if (loadStatus == LOAD_FAIL) {
            hybridLoadingProgressView.pauseAnimation();
        } else if (loadStatus == LOAD_SUCCESS || isLoadTimeOut) {
            // 加载成功或者已超时
            hybridLoadingProgressView.resumeAnimation();
        }
    }

    public void setMinTimeOutDuration(long minTimeOutDuration) {
        this.minTimeOutDuration = minTimeOutDuration;
    }

    public void setMaxTimeOutDuration(long maxTimeOutDuration) {
        this.maxTimeOutDuration = maxTimeOutDuration;
    }

    public void setOnSuccessLoadClickListener(OnClickListener onSuccessLoadingListener) {
        tv_loading_success.setOnClickListener(onSuccessLoadingListener);
    }

    public interface OnLoadStatusListener {
        void onLoadStatus(int loadStatus);

        void onLoadSuccess();
    }

    public void setOnLoadStatusListener(OnLoadStatusListener onLoadStatusListener) {
        this.onLoadStatusListener = onLoadStatusListener;
    }

    public void onDestroy() {
        // Cancels both pending timeout tasks so neither fires after teardown.
        timer.cancel();
        isLoading = false;
        isLoadTimeOut = false;
        loadStatus = LOAD_DEFAULT;
        onLoadStatusListener = null;
        // Resets the bar to 10 with its progress listener removed, so no success callback fires.
        hybridLoadingProgressView.onDestroy();
        // 恢复为加载中状态
        hybridLoadingProgressView.setVisibility(View.VISIBLE);
        tv_loading_success.setVisibility(View.GONE);
    }
}
