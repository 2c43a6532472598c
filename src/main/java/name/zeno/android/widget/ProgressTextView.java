/*
 * Draws a rounded track across the whole view, then a fill over it from the left, then the text on
 * top via super.onDraw. process is the only state: setProcess keeps it in 0..1, and every draw
 * reads it.
 */
package name.zeno.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view over a progress bar: the part {@link #setProcess(float) process} (0 to 1) of its
 * width is filled.
 */
public class ProgressTextView extends AppCompatTextView {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float process;

    public ProgressTextView(Context context) {
        this(context, null);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(0xFFEEEEEE);
        fillPaint.setColor(0xFFFFC107);
    }

    public float getProcess() {
        return process;
    }

    /** The filled share, clamped to 0..1; NaN counts as 0. */
    public void setProcess(float process) {
        // NaN is checked first because Math.min and Math.max return NaN for NaN. Example: 1.4
        // becomes 1, and -0.2 becomes 0.
        this.process = Float.isNaN(process) ? 0 : Math.max(0, Math.min(1, process));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, r, r, trackPaint);
        if (process > 0) {
            // The fill is at least as wide as the view is high, so its rounded ends form a full
            // half-circle each. Example: width 200, height 20 and process 0.05 give 10 px, raised
            // to 20.
            rect.right = Math.max(2 * r, getWidth() * process);
            canvas.drawRoundRect(rect, r, r, fillPaint);
        }
        // The text is drawn last so it sits above both bars.
        super.onDraw(canvas);
    }
}
