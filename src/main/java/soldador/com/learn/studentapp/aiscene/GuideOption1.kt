/*
 * Places a guide layout relative to its highlighted view, overriding offsetMargin to set left
 * margin 80 and right margin 100.
 */
package soldador.com.learn.studentapp.aiscene

import android.view.View
import android.view.ViewGroup

import com.app.hubert.guide.model.RelativeGuide

class GuideOption1( resId:Int, gravity:Int, offset:Int) : RelativeGuide(resId, gravity, offset) {

    override fun offsetMargin(mi: MarginInfo?, viewGroup: ViewGroup?, highLightView: View?) {
        mi?.apply {
            leftMargin = 80
        }
        mi?.apply {
            rightMargin = 100
        }
    }

}
