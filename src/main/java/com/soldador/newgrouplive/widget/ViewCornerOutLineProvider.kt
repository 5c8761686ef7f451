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
        // The size comes from the view's own width and height, so a partly clipped view keeps
        // an outline matching its full bounds.
        val rect = Rect(
            0, 0,
            view?.width ?: 0, view?.height ?: 0
        )

        outline?.setRoundRect(rect, mRadius)
    }
}
