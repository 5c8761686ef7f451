package com.soldador.commonres.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldador.commonres.R;

/**
 * A list's empty state: an icon, a text and a button (e.g. "no network" with a refresh button, or
 * "nothing here" without one). The button hands its click to the OnClickCallBackListener.
 */
public class AxxEmptyView extends FrameLayout {

    public interface OnClickCallBackListener {
        void onClick();
    }

    private final ImageView ivEmpty;
    private final TextView tvEmpty;
    private final TextView button;
    private OnClickCallBackListener clickCallBackListener;

    public AxxEmptyView(Context context) {
        this(context, null);
    }

    public AxxEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ui_common_empty, this, true);
        ivEmpty = findViewById(R.id.ivEmpty);
        tvEmpty = findViewById(R.id.tvEmpty);
        button = findViewById(R.id.button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBackListener != null) {
                    clickCallBackListener.onClick();
                }
            }
        });
    }

    public void setClickCallBackListener(OnClickCallBackListener listener) {
        this.clickCallBackListener = listener;
    }

    public void setEmptyIcon(int resId) {
        ivEmpty.setImageResource(resId);
    }

    public void setEmptyText(String text) {
        tvEmpty.setText(text);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    /**
     * Shows or hides the icon, the text and the button, in that order.
     */
    public void setEmptyVisibility(boolean showIcon, boolean showText, boolean showButton) {
        ivEmpty.setVisibility(showIcon ? VISIBLE : GONE);
        tvEmpty.setVisibility(showText ? VISIBLE : GONE);
        button.setVisibility(showButton ? VISIBLE : GONE);
    }
}
