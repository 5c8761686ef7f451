// Stand-in for jlatexmath-android's AjLatexMath (org.scilab.forge.jlatexmath.core; the Android port is not
// served, the served desktop jlatexmath draws with AWT). No TeX engine is here: see TeXFormula.
package org.scilab.forge.jlatexmath.core;

import android.content.Context;
import android.graphics.Paint;

public class AjLatexMath {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    /** The extra space between lines of text of this size (sp), in pixels. */
    public static float getLeading(float textSize) {
        float scaled = context != null ? context.getResources().getDisplayMetrics().scaledDensity : 1f;
        Paint paint = new Paint();
        paint.setTextSize(textSize * scaled);
        return paint.getFontSpacing() - paint.getTextSize();
    }
}
