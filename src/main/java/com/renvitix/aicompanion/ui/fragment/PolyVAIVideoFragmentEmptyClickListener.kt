/*
 * A click listener that does nothing, for consuming taps on a view.
 */
package com.renvitix.aicompanion.ui.fragment

import android.view.View

internal object PolyVAIVideoFragmentEmptyClickListener : View.OnClickListener {
    override fun onClick(view: View?) {

    }
}
