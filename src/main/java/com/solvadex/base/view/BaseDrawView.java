package com.solvadex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自绘 View 的基类：构造时调用 init，尺寸变化时调用 initSize，绘制时调用 drawView。
 */
public abstract class BaseDrawView extends View {

    public BaseDrawView(Context context) {
        super(context);
        init(context);
    }

    public BaseDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected abstract void init(Context context);

    protected abstract void initSize(int width, int height, int oldWidth, int oldHeight);

    protected abstract void drawView(Canvas canvas);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initSize(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawView(canvas);
    }
}
