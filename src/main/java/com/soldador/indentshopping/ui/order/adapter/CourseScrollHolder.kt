/*
 * Holds the views of one course order row, looked up once per inflated view so binding does not
 * repeat the lookups.
 */
package com.soldador.indentshopping.ui.order.adapter

import android.view.View
import android.widget.TextView
import com.soldador.indentshopping.R

class CourseScrollHolder(view: View, type: Int) {
    /**
     * findViewById returns null when the layout lacks the id, so each of these fields may be null.
     */
    var tvName = view.findViewById<TextView>(R.id.tv_item_myOrder_title)
    var tvTime = view.findViewById<TextView>(R.id.tv_item_myOrder_time)
    var tvTeachers = view.findViewById<TextView>(R.id.tv_item_myOrder_teachers)
    var tvCount = view.findViewById<TextView>(R.id.tv_item_myOrder_count)
    var tvOrState = view.findViewById<TextView>(R.id.tv_item_myOrder_status_course)
    var btnClassDetail = view.findViewById<View>(R.id.btn_wait_pay_detail_course_detail)
}
