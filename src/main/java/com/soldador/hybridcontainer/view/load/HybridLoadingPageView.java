/*
 * Builds a full loading page. The Builder collects texts, two timeout durations and two listeners,
 * and build() passes itself to the page view. The page view inflates its layout, hands those
 * values to an embedded HybridLoadingView and starts it at once, so loading begins when the page
 * is built, not when it is attached. Callers report the outcome through updateLoadStatus and tear
 * down timers and listeners with onDestroy.
 */
package com.soldador.hybridcontainer.view.load;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.soldador.hybridcontainer.R;

public class HybridLoadingPageView extends ConstraintLayout {

    private HybridLoadingView hlv_loading;
    private TextView tv_title1;
    private TextView tv_title2;
    private TextView tv_content1;
    private TextView tv_content2;
    /**
     * Held so initView can read the configured values, and cleared in onDestroy.
     */
    private Builder builder;

    public HybridLoadingPageView(Context context, Builder builder) {
        super(context);
        this.builder = builder;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.hybrid_loading_layout, this);
        hlv_loading = findViewById(R.id.hlv_loading);
        tv_title1 = findViewById(R.id.tv_title1);
        tv_title2 = findViewById(R.id.tv_title2);
        tv_content1 = findViewById(R.id.tv_content1);
        tv_content2 = findViewById(R.id.tv_content2);

        // Listeners and durations must reach the loading view before startLoading. startLoading
        // reports LOAD_DEFAULT to the status listener right away and schedules its timeout tasks
        // from the durations current at that moment.
        setOnLoadStatusListener(builder.onLoadStatusListener);
        setOnSuccessLoadClickListener(builder.onSuccessLoadingListener);
        tv_title1.setText(builder.title1);
        tv_title2.setText(builder.title2);
        tv_content1.setText(builder.content1);
        tv_content2.setText(builder.content2);
        // A duration never set on the Builder is 0. It is passed on as is and replaces the loading
        // view's own defaults of 3000 ms and 15000 ms.
        hlv_loading.setMinTimeOutDuration(builder.defaultMinDuration);
        hlv_loading.setMaxTimeOutDuration(builder.defaultMaxDuration);
        hlv_loading.startLoading();
        hlv_loading.setSubmitText(builder.buttonText);
    }

    private void setOnLoadStatusListener(HybridLoadingView.OnLoadStatusListener listener) {
        hlv_loading.setOnLoadStatusListener(listener);
    }

    private void setOnSuccessLoadClickListener(View.OnClickListener listener) {
        hlv_loading.setOnSuccessLoadClickListener(listener);
    }

    /**
     * Accepts LOAD_DEFAULT, LOAD_FAIL or LOAD_SUCCESS from HybridLoadingView. LOAD_SUCCESS lets
     * the bar run to 100, after which the success text replaces it.
     */
    public void updateLoadStatus(int loadStatus) {
        hlv_loading.updateLoadStatus(loadStatus);
    }
    /**
     * Drops the Builder and has the loading view cancel its timer, animation and listeners,
     * restoring its in-progress look.
     */
    public void onDestroy(){
        builder = null;
        hlv_loading.onDestroy();
    }

    /**
     * Each setter returns this so calls can be chained, and every value is optional. Each build()
     * call creates a new page that starts loading immediately.
     */
    public static class Builder {
        private Context context;
        private HybridLoadingView.OnLoadStatusListener onLoadStatusListener;
        private CharSequence title1;
        private CharSequence title2;
        private CharSequence content1;
        private CharSequence content2;
        private CharSequence buttonText;
        private long defaultMinDuration;
        private long defaultMaxDuration;
        private View.OnClickListener onSuccessLoadingListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnLoadStatusListener(HybridLoadingView.OnLoadStatusListener listener) {
            this.onLoadStatusListener = listener;
            return this;
        }

        public Builder setOnSuccessLoadClickListener(View.OnClickListener listener) {
            this.onSuccessLoadingListener = listener;
            return this;
        }

        public Builder setTitle1(CharSequence title1) {
            this.title1 = title1;
            return this;
        }

        public Builder setTitle2(CharSequence title2) {
            this.title2 = title2;
            return this;
        }

        public Builder setContent1(CharSequence content1) {
            this.content1 = content1;
            return this;
        }

        public Builder setContent2(CharSequence content2) {
            this.content2 = content2;
            return this;
        }

        public Builder setButton(CharSequence buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setMinDuration(long defaultDuration) {
            this.defaultMinDuration = defaultDuration;
            return this;
        }

        public Builder setMaxDuration(long defaultDuration) {
            this.defaultMaxDuration = defaultDuration;
            return this;
        }

        public HybridLoadingPageView build() {
            return new HybridLoadingPageView(context, this);
        }
    }
}
