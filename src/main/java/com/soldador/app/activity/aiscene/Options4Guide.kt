/*
 * Guide placement for the fourth option, which mirrors the first. It sets left margin 100 and
 * right margin 80 when marginInfo is non-null.
 */
package com.soldador.app.activity.aiscene

import android.view.View
import android.view.ViewGroup
import com.app.hubert.guide.model.RelativeGuide

/**
 * Description：第四个选项引导
 */
class Options4Guide(gravity: Int, offsetX: Int, offsetY: Int) : RelativeGuide(gravity, offsetX, offsetY) {

    override fun offsetMargin(marginInfo: MarginInfo?, container: ViewGroup?, positionView: View?){
        marginInfo?.leftMargin = 100
        marginInfo?.rightMargin = 80
    }

}
