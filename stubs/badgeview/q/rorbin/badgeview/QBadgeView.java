// Stand-in for BadgeView's QBadgeView (q.rorbin:badgeview, not served): a red dot with a number drawn over
// the top-right corner of the bound target view, in the overlay of the target's parent. hide() takes it off.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View implements Badge {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private String text = "";

    public QBadgeView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        circlePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public Badge bindTarget(View target) {
        hide(false);
        this.target = target;
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        text = badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        if (target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            float density = getResources().getDisplayMetrics().density;
            int size = (int) Math.max(16 * density, textPaint.measureText(text) + 8 * density);
            int right = target.getRight() + size / 2;
            int top = target.getTop() - size / 2;
            parent.getOverlay().remove(this);
            layout(right - size, top, right, top + size);
            parent.getOverlay().add(this);
            invalidate();
        }
        return this;
    }

    public void hide(boolean animate) {
        if (target != null && target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).getOverlay().remove(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, circlePaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f, textPaint);
    }
}
