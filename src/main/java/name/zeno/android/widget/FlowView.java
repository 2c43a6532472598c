/*
 * Draws one timeline node from a few fields: start, end, radius and two paints. Each setter
 * changes one field and invalidates, and onDraw reads them all on every pass. The measured size
 * defaults to a 16 dp square, or the circle's diameter if that is larger, within what the parent
 * allows.
 */
package name.zeno.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import name.zeno.android.util.ZDimen;

/**
 * One node of a vertical timeline: a circle in the middle with a line through it. The first node
 * ({@link #setStart(boolean)}) has no line above the circle, the last ({@link #setEnd(boolean)})
 * none below.
 */
public class FlowView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean start;
    private boolean end;
    /**
     * Default 4 dp, converted once when the view is created, using the system display metrics.
     */
    private int radius = ZDimen.dp2px(4);

    public FlowView(Context context) {
        this(context, null);
    }

    public FlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setColor(0xFF9E9E9E);
        linePaint.setColor(0xFFE0E0E0);
        // At least 1 px, in case 1 dp rounds to 0 on a very low-density screen.
        linePaint.setStrokeWidth(Math.max(1, ZDimen.dp2px(1)));
    }

    public void setStart(boolean start) {
        this.start = start;
        invalidate();
    }

    public void setEnd(boolean end) {
        this.end = end;
        invalidate();
    }

    /** @param radius circle radius in px */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setColorCircleRes(@ColorRes int id) {
        circlePaint.setColor(ContextCompat.getColor(getContext(), id));
        invalidate();
    }

    public void setColorLineRes(@ColorRes int id) {
        linePaint.setColor(ContextCompat.getColor(getContext(), id));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = ZDimen.dp2px(16);
        // Example: at density 2, 16 dp is 32 px and a 4 dp radius is 8 px, so 32 px is asked for;
        // a 20 px radius would ask for 40. resolveSize then caps this at an AT_MOST size or
        // replaces it with an EXACTLY size.
        setMeasuredDimension(resolveSize(Math.max(size, 2 * radius), widthMeasureSpec),
                resolveSize(Math.max(size, 2 * radius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The two line halves meet at the centre, and the circle drawn last covers the joint. Only
        // non-first nodes get the upper half, and only non-last nodes the lower.
        if (!start) canvas.drawLine(cx, 0, cx, cy, linePaint);
        if (!end) canvas.drawLine(cx, cy, cx, getHeight(), linePaint);
        canvas.drawCircle(cx, cy, radius, circlePaint);
    }
}
