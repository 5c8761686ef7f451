// Stand-in for NewbieGuide's RelativeGuide (com.github.huburt-Hu:NewbieGuide, not served): a guide layout
// placed beside a highlighted view, on the side given by gravity (Gravity.LEFT/TOP/RIGHT/BOTTOM), padding
// pixels away. Subclasses adjust the computed margins in offsetMargin.
package com.app.hubert.guide.model;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RelativeGuide {
    private final int layout;
    private final int gravity;
    private final int padding;

    public static class MarginInfo {
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
        public int gravity;
    }

    public RelativeGuide(int layout, int gravity, int padding) {
        this.layout = layout;
        this.gravity = gravity;
        this.padding = padding;
    }

    /** The guide layout, inflated into the guide's container and placed beside the highlighted view. */
    public View getGuideLayout(ViewGroup container, View highLightView) {
        View view = LayoutInflater.from(container.getContext()).inflate(layout, container, false);
        int[] containerAt = new int[2];
        int[] viewAt = new int[2];
        container.getLocationInWindow(containerAt);
        highLightView.getLocationInWindow(viewAt);
        int left = viewAt[0] - containerAt[0];
        int top = viewAt[1] - containerAt[1];
        MarginInfo marginInfo = new MarginInfo();
        switch (gravity) {
            case Gravity.LEFT:
                marginInfo.gravity = Gravity.END;
                marginInfo.rightMargin = container.getWidth() - left + padding;
                marginInfo.topMargin = top;
                break;
            case Gravity.TOP:
                marginInfo.gravity = Gravity.BOTTOM;
                marginInfo.bottomMargin = container.getHeight() - top + padding;
                marginInfo.leftMargin = left;
                break;
            case Gravity.RIGHT:
                marginInfo.leftMargin = left + highLightView.getWidth() + padding;
                marginInfo.topMargin = top;
                break;
            default:
                marginInfo.topMargin = top + highLightView.getHeight() + padding;
                marginInfo.leftMargin = left;
                break;
        }
        offsetMargin(marginInfo, container, view);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, marginInfo.gravity);
        params.setMargins(marginInfo.leftMargin, marginInfo.topMargin, marginInfo.rightMargin, marginInfo.bottomMargin);
        view.setLayoutParams(params);
        return view;
    }

    protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View view) {
    }
}
