package com.soldador.newgrouplive.widget

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Rounded-rect outline sized to the view. The no-argument constructor leaves the radius at 0,
 * giving square corners.
 */
class ViewCornerOutLineProvider : ViewOutlineProvider {
    private var mRadius = 0f

    constructor()

    constructor(radius: Float){
        mRadius = radius
    }

    override fun getOutline(view: View?, outline: Outline?) {
        // The size comes from the on-screen visible part, so a partly clipped view gets a smaller
        // outline anchored at its top-left.
        val globleRect = Rect()
        view?.getGlobalVisibleRect(globleRect)
        val rect = Rect(
            0, 0,
            globleRect.right - globleRect.left - 0, globleRect.bottom - globleRect.top - 0
        )

        outline?.setRoundRect(rect, mRadius)
    }
}
