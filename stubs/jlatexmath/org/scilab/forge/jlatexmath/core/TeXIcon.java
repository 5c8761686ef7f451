// Stand-in for jlatexmath-android's TeXIcon (org.scilab.forge.jlatexmath.core, not served): draws the
// formula's source text (no TeX engine, see TeXFormula) in lines no wider than the width, inside the insets.
package org.scilab.forge.jlatexmath.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class TeXIcon {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> lines = new ArrayList<>();
    private final float lineHeight;
    private float textWidth;
    private Insets insets = new Insets(0, 0, 0, 0);

    TeXIcon(String text, float size, float maxWidth, float interLineSpacing) {
        paint.setColor(Color.BLACK);
        paint.setTextSize(size > 0 ? size : 16f);
        lineHeight = paint.getFontSpacing() + interLineSpacing;
        int start = 0;
        while (start < text.length()) {
            int count = maxWidth > 0 ? paint.breakText(text, start, text.length(), true, maxWidth, null)
                    : text.length() - start;
            count = Math.max(1, count);
            String line = text.substring(start, start + count);
            lines.add(line);
            textWidth = Math.max(textWidth, paint.measureText(line));
            start += count;
        }
        if (lines.isEmpty()) {
            lines.add("");
        }
    }

    public Insets getInsets() {
        return insets;
    }

    public void setInsets(Insets insets) {
        this.insets = insets;
    }

    public int getIconWidth() {
        return (int) Math.ceil(textWidth) + insets.left + insets.right;
    }

    public int getIconHeight() {
        return (int) Math.ceil(lineHeight * lines.size()) + insets.top + insets.bottom;
    }

    public void paintIcon(Canvas canvas, int x, int y) {
        float baseline = y + insets.top - paint.ascent();
        for (String line : lines) {
            canvas.drawText(line, x + insets.left, baseline, paint);
            baseline += lineHeight;
        }
    }
}
