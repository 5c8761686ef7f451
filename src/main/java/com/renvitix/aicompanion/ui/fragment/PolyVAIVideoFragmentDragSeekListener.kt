/*
 * Handles drag-seek callbacks from the player controller: successful seeks do nothing, while
 * banned seeks show a toast chosen by the strategy value.
 */
package com.renvitix.aicompanion.ui.fragment

import com.renvitix.aicompanion.video.AiStudyPolyvPlayerMediaController.OnDragSeekListener
import com.solvadex.utils.ToastUtil

class PolyVAIVideoFragmentDragSeekListener internal constructor() : OnDragSeekListener {
    override fun onDragSeekSuccess(positionBeforeSeek: Int, positionAfterSeek: Int) {}
    override fun onDragSeekBan(dragSeekStrategy: Int) {
        // Strategy values other than 2 and 1 show no toast.
        if (dragSeekStrategy == 2) {
            ToastUtil.showToast("只能快进到学习过的位置哦")
        } else if (dragSeekStrategy == 1) {
            ToastUtil.showToast("已设置禁止拖拽进度")
        }
    }
}
