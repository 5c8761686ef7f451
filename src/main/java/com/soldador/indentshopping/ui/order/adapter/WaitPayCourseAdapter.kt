/*
 * Shows a list of course order entries, where each row comes from one layout and is filled by
 * DataBind4OrderAdapter.setCourseData using outerStatus and CourseCommonAdapter.TYPE_PAY. Click
 * handling is attached to each holder once, when the holder is created, not on every bind. So the
 * listeners and child view ids must be set before the RecyclerView creates its holders. addData
 * appends entries and sends the matching insert notification.
 */
package com.soldador.indentshopping.ui.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.model.entity.CourseOrderInfoVo
import com.soldador.indentshopping.ui.base.OnISItemChildClickListener
import com.soldador.indentshopping.ui.base.OnISItemClickListener

/**
 * 课程订单详情列表适配器
 */
class WaitPayCourseAdapter(
    data: MutableList<CourseOrderInfoVo>? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val itemTypeTop = 1
    val itemTypeNormal = 2
    /**
     * Read on every bind and passed unchanged to setCourseData, so a new value only shows on rows
     * bound after the change.
     */
    var outerStatus = -1
    var coutTime = "00:00:00"
    /**
     * Never null, because a missing list is replaced by a new empty ArrayList; only code in the
     * same module can swap the list.
     */
    var data: MutableList<CourseOrderInfoVo> = data ?: ArrayList()
        internal set
    /**
     * The set drops duplicate ids and keeps them in the order they were added.
     */
    val childClickViewIds = LinkedHashSet<Int>()
    /**
     * Taken from the parent when a holder is created, so it is null until the first holder exists.
     */
    private var mContext: Context? = null
    private var mOnItemClickListener: OnISItemClickListener? = null
    private var mOnItemChildClickListener: OnISItemChildClickListener? = null

    override fun getItemCount(): Int {
        return data.size
    }


    /**
     * viewType is ignored, so every row gets the same layout and a NormalViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        // Inflating with no parent drops the root layout params from the XML, which is why
        // full-width, wrap-height params are set right after.
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.indentshopping_item_wait_pay_detail_course, null)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        val viewHolder = NormalViewHolder(view)
        bindViewClickListener(viewHolder)
        return viewHolder
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val orderInfo = data[position]
        // If the holder is not a NormalViewHolder, the safe cast passes a null courseHolder.
        DataBind4OrderAdapter.setCourseData(mContext, (holder as? NormalViewHolder)?.courseHolder,orderInfo,DataBind4OrderAdapter.appendTeacher(orderInfo),outerStatus,CourseCommonAdapter.TYPE_PAY)

    }


    /**
     * 绑定View点击事件
     *
     * @param viewHolder viewHolder
     */
    private fun bindViewClickListener(viewHolder: RecyclerView.ViewHolder) {
        // The listener is only attached when one is already set at the time the holder is created.
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The position is read when the click happens, so a row that has moved reports
                    // where it is now; NO_POSITION means the row is being removed or updated, and
                    // the click is ignored.
                    val position = viewHolder.adapterPosition
                    if (position == RecyclerView.NO_POSITION) {
                        return
                    }
                    mOnItemClickListener?.onItemClick(
                        this@WaitPayCourseAdapter,
                        v,
                        position
                    )
                }
            })
        }

        if (mOnItemChildClickListener != null) {
            for (viewId in childClickViewIds) {
                // Ids that are not in this row are skipped.
                viewHolder.itemView.findViewById<View>(viewId)?.let {
                    if (!it.isClickable) {
                        it.isClickable = true
                    }
                    it.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            val position = viewHolder.adapterPosition
                            if (position == RecyclerView.NO_POSITION) {
                                return
                            }
                            mOnItemChildClickListener?.onItemChildClick(
                                this@WaitPayCourseAdapter,
                                v,
                                position
                            )
                        }
                    })
                }
            }
        }

        // 课程区域抬起手指时转发为整个item的点击
        viewHolder.itemView.findViewById<View>(R.id.layout_order_item_class)
            ?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    // Returning false leaves the event
                    // unconsumed, so the course area still handles its own touches after the item
                    // click is forwarded.
                    if (event.action == MotionEvent.ACTION_UP) {
                        // This runs the item click listener attached above, if there is one.
                        viewHolder.itemView.performClick()
                    }
                    return false
                }

            })
    }

    /**
     * 支持点击item之后的子view响应点击事件
     *
     * @param viewIds viewIds 子view
     */
    fun addChildClickViewIds(vararg viewIds: Int) {
        // Each id must be added before holders are created, or those holders never get the child
        // listener.
        for (viewId in viewIds) {
            childClickViewIds.add(viewId)
        }
    }

    /**
     * 设置item点击事件监听
     *
     */
    fun setOnISItemClickListener(onItemClickListener: OnISItemClickListener) {
        // This only affects holders created after the call.
        mOnItemClickListener = onItemClickListener
    }

    /**
     * 设置点击item之后的子view点击事件监听
     *
     */
    fun setOnISItemChildClickListener(onItemChildClickListener: OnISItemChildClickListener) {
        mOnItemChildClickListener = onItemChildClickListener
    }

    /**
     * 追加数据
     *
     * @param newData newData
     */
    fun addData(newData: Collection<CourseOrderInfoVo>) {
        data.addAll(newData)
        // For example, 3 entries plus 2 new ones gives 5 entries, and the insert is reported as
        // starting at 3 with a count of 2.
        notifyItemRangeInserted(data.size - newData.size, newData.size)
        compatibilityDataSizeChanged(newData.size)
    }

    /**
     * When the list was empty before the append, the new size equals the appended count (say 0 + 4
     * gives 4 == 4), and a full refresh is sent as well.
     */
    private fun compatibilityDataSizeChanged(size: Int) {
        val dataSize = data.size
        if (dataSize == size) {
            notifyDataSetChanged()
        }
    }


    /**
     * 通用的列表数据的ViewHolder
     */
    class NormalViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The TYPE_PAY used here matches the type passed to setCourseData at bind time.
         */
        var courseHolder: CourseScrollHolder? = CourseScrollHolder(view,CourseCommonAdapter.TYPE_PAY)
    }


}
