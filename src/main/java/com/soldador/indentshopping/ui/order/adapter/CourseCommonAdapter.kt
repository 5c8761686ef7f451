/*
 * Shows course order rows in a RecyclerView, with one layout supplied by the caller. Each created
 * view gets a holder that looks up its course views. Binding passes the row, a teacher string from
 * DataBind4OrderAdapter.appendTeacher, outerStatus and the screen type to
 * DataBind4OrderAdapter.setCourseData. mContext is only captured in onCreateViewHolder, so binding
 * relies on that having run first.
 */
package com.soldador.indentshopping.ui.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soldador.indentshopping.mvp.model.entity.CourseOrderInfoVo

class CourseCommonAdapter(val layoutId: Int, private val type: Int, data: List<CourseOrderInfoVo>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        val TYPE_lIST = 1//订单列表
        val TYPE_DETAIL = 2 //订单详情
        val TYPE_PAY = 3//支付页面
    }

    private var mContext: Context? = null
    var data: List<CourseOrderInfoVo> = ArrayList()
        internal set

    init {
        if (data != null) {
            this.data = data
        }

    }

    /**
     * Stays -1 until the caller sets it and is read on every bind, so a change only shows after
     * rows rebind.
     */
    var outerStatus = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(layoutId, null)
        // Inflating with a null parent drops the root's XML layout params, so full width and
        // wrap-content height are set here.
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return MyOrderInnerHolder(view, type)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vo = data[position]
        // If the holder is not a MyOrderInnerHolder, the safe cast passes a null holder.
        DataBind4OrderAdapter.setCourseData(mContext, (holder as? MyOrderInnerHolder)?.courseHolder, vo, DataBind4OrderAdapter.appendTeacher(vo), outerStatus, type)
    }

    class MyOrderInnerHolder(view: View, type: Int) : RecyclerView.ViewHolder(view) {
        var courseHolder: CourseScrollHolder? = CourseScrollHolder(view, type)

    }
}
