/*
 * A LinearLayout whose children come from a fixed layout resource, inflated once by whichever
 * constructor runs.
 */
package com.soldador.uicomponents.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.soldador.uicomponents.R

class UITestComponentNameView : LinearLayout {
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        // Passing this as root attaches the inflated views directly as children.
        View.inflate(context, R.layout.ui_test_component_name_view, this)
    }
}
