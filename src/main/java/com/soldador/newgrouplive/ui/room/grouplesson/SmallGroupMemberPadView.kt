/*
 * A tablet-layout tile for a small-group class member; it inflates the pad item layout and
 * supplies the pad mic icons, and leaves all event handling to SmallGroupMemberView.
 */
package com.soldador.newgrouplive.ui.room.grouplesson

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.soldador.newgrouplive.R

/**
 * desc : 小班课，平板端
 *
 */
class SmallGroupMemberPadView : SmallGroupMemberView {
    constructor(context: Context) : super(context){

    }
    constructor(context: Context, onClickListener: OnClickListener, index : Int) : super(context, onClickListener, index) {

    }
    constructor(context: Context, attrs: AttributeSet) : super(context,attrs)
    /**
     * Runs from the base constructors before findView, so this layout must contain every id that
     * findView binds. Slots 0 to 3 hold the volume icons from silent to loudest, and slot 4 holds
     * the closed-mic icon, matching how the base class reads volumeImgArray.
     */
    override fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.newlive_item_group_class_pad, this)
        volumeImgArray[0] = R.drawable.newlive_pad_voice0
        volumeImgArray[1] = R.drawable.newlive_pad_voice1
        volumeImgArray[2] = R.drawable.newlive_pad_voice2
        volumeImgArray[3] = R.drawable.newlive_pad_voice3
        volumeImgArray[4] = R.drawable.newlive_pad_voice_close
    }

    /**
     * Replaces the base no-op with another no-op, so first video frames leave this tile unchanged.
     */
    override fun onFirstVideoFrame(userId: String?, streamType: Int, width: Int, height: Int) {

    }
}
