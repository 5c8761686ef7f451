/*
 * Holds direct references to the child views of one evaluation-center card, each found once by id
 * from the root view passed in.
 */
package com.soldador.studycenter.ui.adapter

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.soldador.studycenter.R

class EvaluationHolder {

    var rlCard: View? = null
    var wholePart: View? = null
    var tvParentName: TextView? = null
    var ivUp: ImageView? = null
    var ivDown: ImageView? = null
    var tvContent: TextView? = null
    var btnTest: Button? = null

    /**
     * A null root leaves every field null, and a layout without one of these ids leaves that field
     * null too, so callers must null-check each view before using it.
     */
    constructor(rootView: View?) {
        if (rootView != null) {
            rlCard = rootView.findViewById(R.id.rl_evaluation_center_name)
            wholePart = rootView.findViewById(R.id.layout_evaluation_center_card_view)
            tvParentName = rootView.findViewById(R.id.tv_evaluation_center_parent_title)
            ivUp = rootView.findViewById(R.id.iv_evaluation_center_arrow_up)
            ivDown = rootView.findViewById(R.id.iv_evaluation_center_arrow_down)
            tvContent = rootView.findViewById(R.id.tv_evaluation_center_test_content)
            btnTest = rootView.findViewById(R.id.btn_evaluation_center_test)
        }
    }

}
