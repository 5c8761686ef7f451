/*
 * Shrinks ViewPager pages slightly as they move off centre, scaling both axes by the same factor.
 */
package soldador.com.learn.studentapp.classlesson.myclass;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

public class LoopTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.98f;

    @Override
    public void transformPage(View page, float position) {
        // Clamping holds pages more than one page away at the smallest scale instead of letting it
        // drop below 0.98.
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }

        // tempScale is 1 minus the absolute position, so position -0.5 gives 0.5 and a scale of
        // 0.98 + 0.5 × 0.04 = 1.00, while the centred page gets 1.02.
        float tempScale = position < 0 ? 1 + position : 1 - position;
        float slope = 0.04f;
        // 页面居中时缩放最大，越偏离中心越接近 MIN_SCALE
        float scaleValue = MIN_SCALE + tempScale * slope;
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);
    }
}
