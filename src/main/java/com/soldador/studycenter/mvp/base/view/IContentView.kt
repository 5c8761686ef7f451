/*
 * Declares one hook that receives the root view after its layout is set.
 */
package com.soldador.studycenter.mvp.base.view

import android.view.View

interface IContentView {

    fun onViewCreated(view: View)
}
