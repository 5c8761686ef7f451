/*
 * A phone-layout tile for a small-group class member; it inflates the phone item layout and fills
 * the mic icon slots, while SmallGroupMemberView does all of the event handling.
 */
package com.soldador.newgrouplive.ui.room.grouplesson

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.soldador.newgrouplive.R

/**
 * desc : 小班课 小窗
 *
 */
class SmallGroupMemberPhoneView : SmallGroupMemberView {
    constructor(context: Context): super(context){
    }

    constructor(context: Context, onClickListener: OnClickListener, index: Int) : super(
        context,
        onClickListener,
        index
    )

    constructor(context: Context, attrs: AttributeSet) : super(context,attrs)

    /**
     * The base constructors call this before findView, so the phone layout must carry every id
     * that findView casts. Slots 0 to 3 go from the silent icon to the loudest, and slot 4 is the
     * closed mic; the base class picks among them by volume and audio state.
     */
    override fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.newlive_item_group_class_phone, this)
        volumeImgArray[0] = R.drawable.newlive_phone_voice0
        volumeImgArray[1] = R.drawable.newlive_phone_voice1
        volumeImgArray[2] = R.drawable.newlive_phone_voice2
        volumeImgArray[3] = R.drawable.newlive_phone_voice3
        volumeImgArray[4] = R.drawable.newlive_phone_voice_close
    }

    /**
     * Does nothing, so the first video frame of a user has no effect on this tile.
     */
    override fun onFirstVideoFrame(userId: String?, streamType: Int, width: Int, height: Int) {

    }
}
