package name.zeno.android.widget.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.text.style.ReplacementSpan;

/**
 * Draws the text it covers as a badge: white text of its own size on a rounded rectangle.
 */
public class TagImageSpan extends ReplacementSpan {
    private final int textSize;
    private final int radius;
    private int backgroundColor = Color.RED;
    private int lineExtra;

    /**
     * @param textSizePx size of the badge text
     * @param radiusPx   corner radius, also used as the horizontal padding
     */
    public TagImageSpan(int textSizePx, int radiusPx) {
        this.textSize = textSizePx;
        this.radius = radiusPx;
    }

    public void setBackgroundColor(@ColorInt int color) {
        this.backgroundColor = color;
    }

    public int getLineExtra() {
        return lineExtra;
    }

    /** Extra space below each line (the line spacing of the text); the badge leaves it out. */
    public void setLineExtra(int lineExtra) {
        this.lineExtra = lineExtra;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint p = badgePaint(paint);
        return Math.round(p.measureText(text, start, end)) + radius * 2;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint p = badgePaint(paint);
        Paint.FontMetrics fm = p.getFontMetrics();
        float width = p.measureText(text, start, end) + radius * 2;
        float lineBottom = bottom - lineExtra;
        float height = fm.descent - fm.ascent;
        float badgeTop = Math.max(top, top + (lineBottom - top - height) / 2); // centred in the line
        RectF rect = new RectF(x, badgeTop, x + width, Math.min(lineBottom, badgeTop + height));
        int color = p.getColor();
        p.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, p);
        p.setColor(Color.WHITE);
        float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, start, end, x + radius, baseline, p);
        p.setColor(color);
    }

    private Paint badgePaint(Paint paint) {
        Paint p = new Paint(paint);
        p.setTextSize(textSize);
        p.setAntiAlias(true);
        return p;
    }
}
