/*
 * Feeds a GridView with the names from a list of PraiseEntity and highlights the row whose
 * axgStudentId equals the current student id in RoomModel. Styling depends on the room mode
 * (SMALL_CLASS or any other) and on pad versus phone. Rows are recycled, and a GridHolder kept in
 * each row's tag saves repeated view lookups. setList swaps the data and redraws the grid.
 */
package com.soldador.newgrouplive.ui.room.praise

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.Mode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.entity.PraiseEntity
import com.soldador.newgrouplive.utils.ScreenDisplayUtil

/**
 * 表扬适配器
 */
class PraiseGridAdapter(private val context: Context) : BaseAdapter() {
    private var list: List<PraiseEntity>? = null
    /**
     * The list reference is kept rather than copied, and a null list makes the grid empty through
     * getCount.
     */
    fun setList(list: List<PraiseEntity>?) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return if (null != list) list!!.size else 0
    }

    override fun getItem(position: Int): PraiseEntity? {
        // Returns null only when no list is set, and a position outside the list makes get throw.
        return list?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, viewGroup: ViewGroup): View {

        var convertView: View
        val holder: GridHolder

        if (view == null) {
            // 获得容器 convertView
            // 凡事传递到 RootView 这种的，都要改为没有父布局
            var layout = 0
            // Pad devices use their own item layout, and the same layout choice applies to every
            // row.
            layout = if (ScreenDisplayUtil.isPad(context)) {
                R.layout.newlive_praise_layout_pad_grid_item
            } else {
                R.layout.newlive_praise_layout_grid_item
            }
            // The row is inflated with no parent, so it gets no layout params from the grid at
            // this point.
            convertView = View.inflate(context, layout, null)
            // 初始化 view 各个对象
            holder = GridHolder()
            holder.appImage = convertView.findViewById<View>(R.id.itemImage) as ImageView
            holder.appName = convertView.findViewById<View>(R.id.itemText) as TextView
            convertView.tag = holder

        } else {
            convertView = view
            // The tag was set when the row was first inflated, so a recycled row always carries
            // its GridHolder.
            holder = convertView.tag as GridHolder
        }

        // 获取 position 对象
        val listItem = list!![position]
        //做比较
        val studentId = listItem.axgStudentId
        // Both branches set visibility, text colour, background and text size. A recycled row
        // styled for another student or mode is therefore fully reset.
        if (RoomModel.getInstance().roomMode == Mode.SMALL_CLASS) {
            //清除背景
            holder.appName?.background = null
            // A null axgStudentId never matches, so such a row always gets the unselected styling.
            if (studentId != null && studentId == RoomModel.getInstance().studentId) {
                holder.appImage?.visibility = View.VISIBLE
                holder.appName?.setTextColor(context.resources.getColor(R.color.newlive_color_14A078))
            } else {
                // INVISIBLE keeps the image's space, so names in small class rows stay aligned
                // whether or not they are highlighted.
                holder.appImage?.visibility = View.INVISIBLE
                holder.appName?.setTextColor(context.resources.getColor(R.color.newlive_color_333333))
            }
            if (ScreenDisplayUtil.isPad(context)) {
                holder.appName?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            } else {
                holder.appName?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            }
        } else {
            // In other modes the image is removed from the layout, and the selection is shown only
            // by the text colour and background drawable.
            holder.appImage?.visibility = View.GONE
            if (studentId != null && studentId == RoomModel.getInstance().studentId) {

                holder.appName?.setTextColor(Color.parseColor("#00BE7B"))
                holder.appName?.background =
                    ContextCompat.getDrawable(context, R.drawable.newlive_shape_praise_select_bg)
            } else {
                holder.appName?.setTextColor(context.resources.getColor(R.color.newlive_color_222222))
                holder.appName?.background =
                    ContextCompat.getDrawable(context, R.drawable.newlive_shape_praise_unselect_bg)
            }
            if (ScreenDisplayUtil.isPad(context)) {
                holder.appName?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            } else {
                holder.appName?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            }
        }
        holder.appName?.text = listItem.studentName.toString()

        return convertView
    }

    private class GridHolder {
        var appImage: ImageView? = null
        var appName: TextView? = null
    }
}
