/*
 * Binds each MaterialFlowEntity to a timeline row: the first row is marked as the latest entry
 * with its own marker and the selected text state, later rows get the other marker, and only the
 * last row shows the bottom divider.
 */
package com.soldador.indentshopping.ui.order.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.model.entity.MaterialFlowEntity

class MaterialFlowAdapter(layoutId: Int) : BaseQuickAdapter<MaterialFlowEntity, BaseViewHolder>(layoutId) {
    override fun convert(helper: BaseViewHolder?, item: MaterialFlowEntity?) {
        // At -1 (no adapter position) the visibility and selected states are left as the reused
        // view had them; only the texts are set.
        val position = helper?.adapterPosition ?: -1
        val dividerTop = helper?.getView<View>(R.id.divider_material_flow_top)
        val dividerBottom = helper?.getView<View>(R.id.divider_material_flow_bottom)
        val pointLatest = helper?.getView<ImageView>(R.id.iv_material_flow_point_latest)
        val pointOld = helper?.getView<ImageView>(R.id.iv_material_flow_point_old)
        val tvContext = helper?.getView<TextView>(R.id.tv_material_flow_context)
        val tvTime = helper?.getView<TextView>(R.id.tv_material_flow_time)
        if (position != -1) {
            val isLatest = position == 0
            tvContext?.isSelected = isLatest
            tvTime?.isSelected = isLatest
            if (isLatest) {
                dividerTop?.visibility = View.VISIBLE
                pointLatest?.visibility = View.VISIBLE
                pointOld?.visibility = View.INVISIBLE
            } else {
                dividerTop?.visibility = View.INVISIBLE
                pointLatest?.visibility = View.INVISIBLE
                pointOld?.visibility = View.VISIBLE
            }
            // With 3 items only position 2 passes; the size check stops every row passing on an
            // empty list, where size - 1 is -1.
            if (data.size != 0 && data.size - 1 <= position) {
                dividerBottom?.visibility = View.VISIBLE
            } else {
                dividerBottom?.visibility = View.INVISIBLE
            }
        }
        // A null item or field gives empty text, so a reused view keeps no old text.
        tvContext?.text = item?.context ?: ""
        tvTime?.text = item?.ftime ?: ""
    }
}
