/*
 * Guide placement for the third option. It keeps RelativeGuide's gravity and offsets but sets left
 * margin 70 and right margin 100 when marginInfo is non-null.
 */
package com.soldador.app.activity.aiscene

import android.view.View
import android.view.ViewGroup
import com.app.hubert.guide.model.RelativeGuide

/**
 * Description：第三个选项引导
 */
class Options3Guide(gravity: Int, offsetX: Int, offsetY: Int) : RelativeGuide(gravity, offsetX, offsetY) {

    override fun offsetMargin(marginInfo: MarginInfo?, container: ViewGroup?, positionView: View?){
        marginInfo?.leftMargin = 70
        marginInfo?.rightMargin = 100
    }

}
