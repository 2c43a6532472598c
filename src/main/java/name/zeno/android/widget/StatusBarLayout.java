package name.zeno.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * An app bar that is drawn under a transparent status bar: it keeps a strip of the status bar's
 * height free at its top (as extra top padding) and paints that strip in its own colour, over the
 * bar's background. Its children are laid out as in a LinearLayout below the strip.
 */
public class StatusBarLayout extends LinearLayout {
    private final Paint statusPaint = new Paint();
    private final int statusBarHeight;

    public StatusBarLayout(Context context) {
        this(context, null);
    }

    public StatusBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && id > 0
                ? getResources().getDimensionPixelSize(id) : 0;
        setPadding(getPaddingLeft(), getPaddingTop() + statusBarHeight, getPaddingRight(), getPaddingBottom());
        statusPaint.setColor(Color.TRANSPARENT);
    }

    /** The colour of the strip behind the status bar. */
    public void setStatusBarViewBackgroundColor(@ColorInt int color) {
        statusPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (statusBarHeight > 0) canvas.drawRect(0, 0, getWidth(), statusBarHeight, statusPaint);
        super.dispatchDraw(canvas);
    }
}
