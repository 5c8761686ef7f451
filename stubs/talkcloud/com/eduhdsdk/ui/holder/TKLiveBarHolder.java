// Stand-in for the TalkCloud classroom SDK (com.eduhdsdk): holds the live bottom bar's views.
package com.eduhdsdk.ui.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class TKLiveBarHolder {
    public ImageView mIv_hands;
    public TextView mTv_only_teacher;
    public TextView mTv_input_txt;
    public ImageView mIv_input_face;

    public TKLiveBarHolder(ImageView hands, TextView onlyTeacher, TextView inputTxt, ImageView inputFace) {
        this.mIv_hands = hands;
        this.mTv_only_teacher = onlyTeacher;
        this.mTv_input_txt = inputTxt;
        this.mIv_input_face = inputFace;
    }
}
