package com.renvitix.lightlesson.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvitix.lightlesson.R;

/**
 * Shows a panel of five playback speed labels. Tapping one highlights it, reports the speed and
 * its label text, and hides the panel.
 */
public class LightLessonsMediaSpeedView extends RelativeLayout implements View.OnClickListener {

    private ImageView ivCloseSpeed;
    private TextView view0_5x;
    private TextView view1_0x;
    private TextView view1_2x;
    private TextView view1_5x;
    private TextView view2_0x;
    private ISetSpeedListener listener;
    public LightLessonsMediaSpeedView(Context context) {
        this(context, null);
    }

    public LightLessonsMediaSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightLessonsMediaSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's views as children, which the
        // findViewById calls below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.lightlessons_media_controller_speed, this);
        ivCloseSpeed = findViewById(R.id.iv_close_speed);
        view0_5x = findViewById(R.id.tv_speed05);
        view1_0x = findViewById(R.id.tv_speed10);
        view1_2x = findViewById(R.id.tv_speed12);
        view1_5x = findViewById(R.id.tv_speed15);
        view2_0x = findViewById(R.id.tv_speed20);
        view0_5x.setOnClickListener(this);
        view1_0x.setOnClickListener(this);
        view1_2x.setOnClickListener(this);
        view1_5x.setOnClickListener(this);
        view2_0x.setOnClickListener(this);
        // The close icon gets its own listener, which only hides the panel and changes no
        // highlight.
        ivCloseSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        // Until the user picks a speed, the 1.0x label is highlighted as the current speed.
        view1_0x.setTextColor(Color.parseColor("#1ED278"));
    }

    @Override
    public void onClick(View view) {
        // All labels are reset to white first, so only the tapped one ends up highlighted.
        view0_5x.setTextColor(Color.WHITE);
        view1_0x.setTextColor(Color.WHITE);
        view1_2x.setTextColor(Color.WHITE);
        view1_5x.setTextColor(Color.WHITE);
        view2_0x.setTextColor(Color.WHITE);
        int id = view.getId();
        if (id == R.id.tv_speed05) {
            if (listener != null) {
                // The listener gets both the numeric speed and the label's text, which is cast to
                // String; a label holding non-String text would throw here.
                listener.setSpeed(0.5f, (String) view0_5x.getText());
            }
        } else if (id == R.id.tv_speed10) {
            if (listener != null) {
                listener.setSpeed(1.0f, (String) view1_0x.getText());
            }
        } else if (id == R.id.tv_speed12) {
            if (listener != null) {
                listener.setSpeed(1.2f, (String) view1_2x.getText());
            }
        } else if (id == R.id.tv_speed15) {
            if (listener != null) {
                listener.setSpeed(1.5f, (String) view1_5x.getText());
            }
        } else if (id == R.id.tv_speed20) {
            if (listener != null) {
                listener.setSpeed(2.0f, (String) view2_0x.getText());
            }
        } else if (id == R.id.iv_close_speed) {
            // 关闭按钮只需隐藏面板
        }
        // Every speed label is a TextView, so the tapped label is the one that turns green.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.parseColor("#1ED278"));
        }
        // The panel hides after each choice, even when no listener is set.
        setVisibility(GONE);
    }

    public void setListener(ISetSpeedListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the player to receive the chosen speed and its label.
     */
    public interface ISetSpeedListener {
        void setSpeed(float speed, String text);
    }
}
