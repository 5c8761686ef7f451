/*
 * A RelativeLayout that switches between an active state and a locked state. setLight enables or
 * disables the direct children. While the layout is locked, each finger lift shows a toast
 * explaining why the action is unavailable, with the text chosen by the int that setEnum stored,
 * matched against the MODE constants.
 */
package com.soldador.studycenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

public class RLEnableLayout extends RelativeLayout {
    /**
     * Starts true, so the constructor's setLight call leaves the layout unlocked.
     */
    boolean isLight = true;
    /**
     * Defaults to 0, which matches no MODE constant, so no toast appears until setEnum is called.
     */
    private int mode;

    public RLEnableLayout(Context context) {
        this(context, null);
    }

    public RLEnableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RLEnableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are not yet added during construction, so this call only stores the flag;
        // setLight must be called again after inflation to affect the children.
        setLight(isLight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isLight) {
            // While locked, other actions return false, so children still receive down and move
            // events. The up is intercepted, so children get a cancel and never click. Intercept
            // is only consulted for later events while a child is handling the gesture.
            if (ev.getAction() == (MotionEvent.ACTION_UP)) {
                // Posted so that the toast shows after the current dispatch. NO_STATUS,
                // READ_AFTER_UNLOCK and unknown values show nothing.
                post(() -> {
                    if (mode == MODE.CLASSROOM) {
                        Toast.makeText(getContext(), "课程将在课前10分钟开放", Toast.LENGTH_SHORT).show();
                    } else if (mode == MODE.CLASSROOM_NO_GENERATE) {
                        Toast.makeText(getContext(), "回放生成中，请稍等", Toast.LENGTH_SHORT).show();
                    } else if (mode == MODE.PRACTICE_UNLOCK) {
                        Toast.makeText(getContext(), "课程结束后才可以做练习哦", Toast.LENGTH_SHORT).show();
                    } else if (mode == MODE.READ_REPORT_NO_GENERATE_ONLINE) {
                        Toast.makeText(getContext(), "报告暂未生成", Toast.LENGTH_SHORT).show();
                    } else if (mode == MODE.DO_PREPARE_ONE_LESSON_UNLOCK) {
                        Toast.makeText(getContext(), "课程开始前7天解锁", Toast.LENGTH_SHORT).show();
                    }else if (mode == MODE.DO_PREPARE_UNLOCK) {
                        Toast.makeText(getContext(), "上节课完成后解锁", Toast.LENGTH_SHORT).show();
                    } else if (mode == MODE.READ_REPORT_NO_GENERATE_SPECIAL){
                        Toast.makeText(getContext(), "报告暂未生成", Toast.LENGTH_SHORT).show();
                    }else if (mode == MODE.ORDER_GRADE_EXAM){
                        Toast.makeText(getContext(), "课程结束后才可以参加免费测评", Toast.LENGTH_SHORT).show();
                    }
                });
                return true;
            }
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Only direct children change; deeper descendants keep their own enabled state.
     */
    public void setLight(boolean light) {
        isLight = light;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {

            View childAt = getChildAt(i);
            if (childAt instanceof AppCompatCheckBox) {
                ((AppCompatCheckBox) childAt).setEnabled(light);
            } else {
                childAt.setEnabled(light);
            }
        }
    }

    public void setEnum(int mode) {
        this.mode = mode;
    }

    /**
     * Plain int codes for setEnum. They are not in numeric order of declaration, and the two
     * report modes show the same text.
     */
    public static class MODE {
        /**
         * 没有状态
         */
        public static final int NO_STATUS = -1;
        public static final int CLASSROOM = 1;
        public static final int CLASSROOM_NO_GENERATE = 7;
        /**
         * 练习
         */
        public static final int PRACTICE_UNLOCK = 2;
        public static final int READ_REPORT_NO_GENERATE_ONLINE = 3;
        public static final int READ_REPORT_NO_GENERATE_SPECIAL = 4;
        /**
         * 做预习单的一节课解锁
         */
        public static final int DO_PREPARE_ONE_LESSON_UNLOCK = 5;
        public static final int READ_AFTER_UNLOCK = 6;

        public static final int DO_PREPARE_UNLOCK = 9;

        public static final int ORDER_GRADE_EXAM = 8;
    }
}
