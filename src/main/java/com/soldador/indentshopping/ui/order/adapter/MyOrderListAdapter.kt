/*
 * Shows a list of orders in a RecyclerView, choosing per row between a layout that binds one
 * course directly and a layout holding a nested course list capped at three entries. Every row
 * first gets its order header from bindCommonData, whose status, amount and labels come from
 * refund data when tabStatus is 5 and from order data otherwise. tabStatus and refundListType are
 * set by the caller and read again on each bind. Click listeners are attached while view holders
 * are created, so setOnISItemClickListener, setOnISItemChildClickListener and addChildClickViewIds
 * must be called before rows are first laid out. addData appends pages and adds a full refresh
 * when the list was empty beforehand.
 */
package com.soldador.indentshopping.ui.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.soldador.indentshopping.R
import com.soldador.indentshopping.base.helper.OrderState
import com.soldador.indentshopping.base.helper.RefundType
import com.soldador.indentshopping.mvp.model.entity.OrderListEntity
import com.soldador.indentshopping.ui.base.OnISItemChildClickListener
import com.soldador.indentshopping.ui.base.OnISItemClickListener

class MyOrderListAdapter(data: MutableList<OrderListEntity>? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mOnItemClickListener: OnISItemClickListener? = null
    private var mOnItemChildClickListener: OnISItemChildClickListener? = null

    /**
     * Starts as the given list, or a new empty list when none is passed; the adapter changes it in
     * place through addData and by removing null courses while binding, so a caller passing its
     * own list shares those changes.
     */
    var data: MutableList<OrderListEntity> = data ?: arrayListOf()
        internal set
    /**
     * Read on every bind: 5 switches the header to refund fields, 10 clears the amount label, and
     * -1 or 6 make course rows receive the order status.
     */
    var tabStatus :Int = -1  //订单type
    /**
     * Passed through to RefundType.convert2Text and DataBind4OrderAdapter.setCommonData; stays -1
     * until the caller sets it.
     */
    var refundListType:Int = -1 //申请列表type

    //需要响应子 view 点击的 view id
    val childClickViewIds: LinkedHashSet<Int> = LinkedHashSet()
    /**
     * Captured from the parent in onCreateViewHolder and later handed to setCourseData, so it is
     * null until the first holder is created.
     */
    private var mContext:Context? = null

    override fun getItemViewType(position: Int): Int {
        // When itemType is null the superclass default view type is used, which onCreateViewHolder
        // sends to its fallback branch unless it matches one of the two known types.
        return (data[position] as? OrderListEntity)?.itemType?:super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        mContext = parent.context
        if (viewType == OrderListEntity.ITEM_TYPE_ONE) {
            return OneViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.indentshopping_item_myorder_type_one,
                    null
                ).apply {
                    // The view is inflated without a parent, so no layout params come from the XML
                    // root; setting MATCH_PARENT width here keeps the row spanning the list.
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }).also { bindViewClickListener(it) }
        } else if (viewType == OrderListEntity.ITEM_TYPE_TWO) {
            return TwoViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.indentshopping_item_myorder_type_two,
                    null,
                    false
                ).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }
            ).also { bindViewClickListener(it) }
        } else {
            // Unknown view types reuse the type-one layout but get no layout params and no
            // listeners from bindViewClickListener.
            return OneViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.indentshopping_item_myorder_type_one,
                    null
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemData = data[position]

        // Removes null entries from the entity's course list in place, so the reads below and the
        // course count in bindCommonData see only real courses; the change stays in data.
        itemData?.courseOrderInfoVos?.removeAll(setOf(null))
        var checkStatus:Int = null?:-1
        bindCommonData(itemData, holder)
        // Because tabStatus == 6 already excludes 5, this passes only for tab -1 or 6; for example
        // orderStatus 3 on tab 6 gives checkStatus 3, while tab 5 leaves it at -1.
        if (tabStatus == -1 || (tabStatus != 5 && tabStatus == 6)) {
            checkStatus = itemData?.orderInfoVo?.orderStatus ?: -1
        }
        if (holder is OneViewHolder) {
            // Toggles the class and empty layouts and stops binding here when the order has no
            // non-null course.
            if (isClassEmpty(itemData, holder.orderHolder)) {
                return
            }
            if (itemData?.courseOrderInfoVos.isNullOrEmpty())  return
            // Only the first course is shown in this layout.
            val courseVo =  itemData?.courseOrderInfoVos?.get(0)
            //绑定一个课程列表item
            DataBind4OrderAdapter.setCourseData(mContext, holder.courseHolder, courseVo, DataBind4OrderAdapter.appendTeacher(courseVo), checkStatus, CourseCommonAdapter.TYPE_lIST)

        } else if (holder is TwoViewHolder) {
            // Here the empty check only toggles visibility; its result is ignored, so an order
            // without courses still passes an empty list to the inner adapter below.
            isClassEmpty(itemData, holder.orderHolder)
            var data = itemData?.courseOrderInfoVos ?: ArrayList()
            // The inner adapter is created once per holder and reused when the holder is recycled;
            // later binds only replace its data.
            if (holder.rvCourse?.adapter == null) {
                holder.rvCourse?.adapter = CourseCommonAdapter(
                    R.layout.indentshopping_item_myorder_inner_scroll,
                    CourseCommonAdapter.TYPE_lIST,
                    null
                )
            }
            // Keeps indices 0 to 2, so a list of five courses becomes its first three.
            if (data.size > 3) {
                data = ArrayList(
                    data.filterIndexed { index, myOrderCoursesBean ->
                        index <= 2
                    }
                )
            }
            (holder.rvCourse?.adapter as? CourseCommonAdapter)?.let {
                // The inner adapter receives the capped list and the same checkStatus as
                // single-course rows, then redraws in full.
                it.data = data.filterNotNull()
                it.outerStatus = checkStatus
                it.notifyDataSetChanged()
            }
        }
    }


    /**
     * Returns true when the order has no non-null course; with a holder it also shows layoutClass
     * for a non-empty order and layoutClassEmpty otherwise. The loop can raise sum only from 0, on
     * a non-null course, so the result matches courseListRealSize being zero.
     */
    private fun isClassEmpty(
        orderListEntity: OrderListEntity?,
        holder: OrderInfoCommonHolder?
    ): Boolean {
        var sum = courseListRealSize(orderListEntity)
        if (holder != null) {
            orderListEntity?.courseOrderInfoVos?.let { list ->
                for (myOrderCoursesBean in list) {
                    if (sum > 0) break
                    if (myOrderCoursesBean != null) sum++
                }
            }
            if (sum > 0) {
                holder.layoutClass?.visibility = View.VISIBLE
                holder.layoutClassEmpty?.visibility = View.GONE
            } else {
                holder.layoutClass?.visibility = View.GONE
                holder.layoutClassEmpty?.visibility = View.VISIBLE
            }
        }
        return sum <= 0
    }

    /**
     * Counts non-null courses but stops at two: the non-local return leaves the whole method once
     * size exceeds 1, so [a, null, b, c] gives 2 and [null, a] gives 1. The filterIndexed result
     * is discarded; the lambda is used only to update size.
     */
    private fun courseListRealSize(orderListEntity: OrderListEntity?): Int {
        var size = 0
        orderListEntity?.courseOrderInfoVos?.filterIndexed { index, myOrderCoursesBean ->
            if (size > 1) return size
            if (myOrderCoursesBean != null) size++
            return@filterIndexed false
        }
        return size
    }

    /**
     * Picks the header values by tabStatus and hands them to DataBind4OrderAdapter.setCommonData
     * together with the header holder of whichever holder type this row uses.
     */
    private fun bindCommonData(orderListEntity: OrderListEntity?, holder: RecyclerView.ViewHolder) {
        val status: Int?
        val price: String?
        val desc: String?
        val payDesc: String?
        when (tabStatus) {
            // In tab 5 the values come from refundInfo: status carries refundStatus and price
            // carries refundAmount.
            5 -> {
                status = orderListEntity?.refundInfo?.refundStatus
                price = orderListEntity?.refundInfo?.refundAmount
                // The refund label depends on refund status, refund source and refundListType
                // together.
                desc =
                    RefundType.convert2Text(
                        orderListEntity?.refundInfo?.refundStatus,
                        orderListEntity?.refundInfo?.refundSource,
                        refundListType
                    )
                payDesc = "申请金额"
            }
            else -> {
                // Tab 10 shows the same order values as other non-refund tabs but with an empty
                // amount label.
                if (tabStatus == 10) {
                    status = orderListEntity?.orderInfoVo?.orderStatus
                    price = orderListEntity?.orderInfoVo?.amount
                    desc = OrderState.convert2Text(orderListEntity?.orderInfoVo?.orderStatus)
                    payDesc = ""
                } else {
                    status = orderListEntity?.orderInfoVo?.orderStatus
                    price = orderListEntity?.orderInfoVo?.amount
                    desc = OrderState.convert2Text(orderListEntity?.orderInfoVo?.orderStatus)
                    payDesc = "实付款"
                }
            }
        }


        val orderHolder = when (holder) {
            is OneViewHolder -> holder.orderHolder
            is TwoViewHolder -> holder.orderHolder
            else -> null
        }
        // A missing status, refund source or course list is sent as -1.
        DataBind4OrderAdapter.setCommonData(
            orderHolder,
            tabStatus,
                status?:-1,
            desc,
            price,
            payDesc,
            OrderState.hasFlow(orderListEntity?.courseOrderInfoVos),
            refundListType,orderListEntity?.refundInfo?.refundSource?:-1,orderListEntity?.courseOrderInfoVos?.size?:-1,
                orderListEntity?.refundInfo?.time4frozen
        )
    }


    /**
     * Runs once per holder from onCreateViewHolder, so listeners registered later reach only
     * holders created afterwards. adapterPosition is read at click time because a holder's
     * position changes as rows move, and clicks while it is NO_POSITION are ignored.
     */
    private fun bindViewClickListener(holder: RecyclerView.ViewHolder) {
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val position = holder.adapterPosition
                    if (position == RecyclerView.NO_POSITION) {
                        return
                    }
                    mOnItemClickListener?.onItemClick(this@MyOrderListAdapter, v, position)
                }
            })
        }
        if (mOnItemChildClickListener != null) {
            for (viewId in childClickViewIds) {
                holder.itemView.findViewById<View>(viewId)?.let {
                    if (!it.isClickable) {
                        it.isClickable = true
                    }
                    it.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val position = holder.adapterPosition
                            if (position == RecyclerView.NO_POSITION) {
                                return
                            }
                            mOnItemChildClickListener?.onItemChildClick(
                                this@MyOrderListAdapter,
                                v,
                                position
                            )
                        }
                    })
                }
            }
        }
        // Touches on the course area, the nested list in type two, fire the whole row's click on
        // ACTION_UP; returning false lets that view still handle the event. This is set whether or
        // not a listener exists and is skipped when the layout has no such view.
        holder.itemView.findViewById<View>(R.id.layout_order_item_class)
            ?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    if (event?.action == MotionEvent.ACTION_UP) {
                        holder.itemView.performClick()
                    }
                    return false
                }
            })
    }

    /**
     * Ids are kept in insertion order without duplicates and take effect only for holders created
     * after the call.
     */
    fun addChildClickViewIds(vararg viewIds: Int) {
        viewIds.forEach {
            childClickViewIds.add(it)
        }
    }

    fun setOnISItemClickListener(listener: OnISItemClickListener) {
        mOnItemClickListener = listener
    }

    fun setOnISItemChildClickListener(listener: OnISItemChildClickListener) {
        mOnItemChildClickListener = listener
    }

    /**
     * Notifies an insertion starting at the old size, e.g. 10 rows plus 5 new gives positions 10
     * to 14.
     */
    fun addData(newData: Collection<OrderListEntity>) {
            data.addAll(newData)
            notifyItemRangeInserted(data.size - newData.size, newData.size)
            compatibilityDataSizeChanged(newData.size)
    }
    /**
     * 新增的数据即为全部数据时，整体刷新
     */
    private fun compatibilityDataSizeChanged(size: Int) {
        val dataSize = data?.size ?: 0
        if (dataSize == size) {
            notifyDataSetChanged()
        }
    }

    /**
     * Both helper holders are built from the same row view, one for the single course and one for
     * the order header.
     */
    class OneViewHolder(view: View) : RecyclerView.ViewHolder(view)  {
        var courseHolder = CourseScrollHolder(view, CourseCommonAdapter.TYPE_lIST)
        var orderHolder = OrderInfoCommonHolder(view)
    }
    class TwoViewHolder(view: View) : RecyclerView.ViewHolder(view)  {
        var orderHolder = OrderInfoCommonHolder(view)
        var rvCourse:RecyclerView? = view.findViewById(R.id.layout_order_item_class)
        /**
         * Property initializers run before init, so rvCourse is already looked up here; nested
         * scrolling is off so the outer list handles scrolling.
         */
        init {
            val manager = RvItemLinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            rvCourse?.apply {
                this.isFocusable = false
                this.layoutManager = manager
                this.itemAnimator = DefaultItemAnimator()
                this.isNestedScrollingEnabled = false
                this.addItemDecoration(MyOrderTwoCourseDecoration())
                this.setHasFixedSize(true)
            }
        }
    }

}
