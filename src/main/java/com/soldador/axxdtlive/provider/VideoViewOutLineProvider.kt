/*
 * Supplies a rounded-rectangle outline whose corner radius is set at construction.
 */
package com.soldador.axxdtlive.provider

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

class VideoViewOutLineProvider (private var mRadius :Float = 0f): ViewOutlineProvider() {
    //自定义圆角
    override fun getOutline(view: View?, outline: Outline?) {

        val rect = Rect()
        view?.getGlobalVisibleRect(rect)
        // The outline uses only the globally visible size at origin 0,0, so a visible rect
        // (10,20,110,70) gives a 100x50 outline.
        val selfRect = Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0)
        outline?.setRoundRect(selfRect, mRadius)
    }
}
