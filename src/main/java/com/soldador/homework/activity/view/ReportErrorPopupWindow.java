/*
 * A full-screen popup with a dimmed background that lets the user pick one feedback entry from a
 * wheel and then confirm or cancel. setItems fills the wheel with each entry's feedback text and
 * tracks the chosen entry in a field. The confirm button hands that field to the listener, and the
 * cancel button reports cancellation. A release above the inner pop_layout dismisses without any
 * callback. setItems must run before confirm for a non-null entry to be delivered.
 */
package com.soldador.homework.activity.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soldador.homework.R;
import com.soldador.homework.entity.parsing.AiHomeworkFeedbackList;
import com.soldador.homework.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ReportErrorPopupWindow extends PopupWindow {

    private TextView tvCancel,tvConfirm;
    private WheelView wvReportContent;
    private View popView;

    /**
     * Entry currently selected on the wheel and the value onSelect receives; it is null until
     * setItems gets a non-empty list.
     */
    private AiHomeworkFeedbackList aiHomeworkFeedbackList;

    public ReportErrorPopupWindow(Activity context, final OnSelectListener onSelectListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.homework_ui_report_error, null);
        tvCancel = popView.findViewById(R.id.tvCancel);
        tvConfirm = popView.findViewById(R.id.tvConfirm);
        wvReportContent = popView.findViewById(R.id.wvReportContent);



        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the listener runs, so the callback sees it already
                // dismissed.
                dismiss();
                if(onSelectListener!=null){
                    onSelectListener.onCancel();
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onSelectListener!=null){
                    onSelectListener.onSelect(aiHomeworkFeedbackList);
                }
            }
        });
        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(com.brararel.R.style.BottomAnim);
        // Semi-transparent black fills everything around the panel, since the window matches the
        // parent in both dimensions.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        popView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Top of the inner panel in popView coordinates; a release above it counts as a
                // tap outside. For example, with the panel top at 800, lifting at y 300 dismisses,
                // while lifting at 900 does not.
                int height = popView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true claims the gesture, so its later events, including ACTION_UP,
                // reach this listener.
                return true;
            }
        });

    }

    public void setItems(List<AiHomeworkFeedbackList> list) {
        // Null or empty input clears the selection and leaves the wheel's items unchanged.
        if (list == null || list.size() == 0) {
            aiHomeworkFeedbackList = null;
            return;
        }
        final List<AiHomeworkFeedbackList> dataList=list;
        List<String> tempList = new ArrayList<>();
        for (AiHomeworkFeedbackList item: list) {
            tempList.add(item.getFeedbackContent());
        }
        // Defaults to the first entry, but with two or more entries the wheel moves to index 1 and
        // the second entry is chosen instead; for entries A, B, C the initial selection is B.
        aiHomeworkFeedbackList = list.get(0);
        wvReportContent.setItems(tempList); // 数据集合
        if(tempList.size()>=2){
            wvReportContent.setSeletion(1);
            aiHomeworkFeedbackList = list.get(1);
        }
        wvReportContent.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Subtracts one from the wheel's reported index before the lookup, so an index of
                // 2 picks dataList.get(1); dataList is the list passed to this call.
                aiHomeworkFeedbackList = dataList.get(selectedIndex - 1);
            }
        });
    }

    /**
     * Callback for the two buttons; onSelect may receive null when no items were set.
     */
    public interface OnSelectListener {
        void onSelect(AiHomeworkFeedbackList aiHomeworkFeedbackList);

        void onCancel();
    }

}
