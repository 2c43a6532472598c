package name.zeno.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button for sending a code: a click starts a countdown, during which the button is disabled and
 * shows the seconds left followed by textAfter; at the end (or on {@link #reset()}) it shows
 * textBefore again. Its own click listener still runs on every click.
 */
public class TimeButton extends AppCompatButton {
    private static final int SECONDS = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence textBefore;
    private CharSequence textAfter = "s";
    private int left;
    private boolean counting;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            if (left <= 0) {
                reset();
            } else {
                showLeft();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TimeButton(Context context) {
        super(context);
        textBefore = getText();
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        textBefore = getText();
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textBefore = getText();
    }

    public void setTextBefore(CharSequence text) {
        textBefore = text;
        if (!counting) setText(text);
    }

    public void setTextBefore(@StringRes int id) {
        setTextBefore(getContext().getText(id));
    }

    public void setTextAfter(CharSequence text) {
        textAfter = text == null ? "" : text;
        if (counting) showLeft();
    }

    /** Starts the countdown (again from the full length). */
    public void startTime() {
        handler.removeCallbacks(tick);
        counting = true;
        left = SECONDS;
        setEnabled(false);
        showLeft();
        handler.postDelayed(tick, 1000);
    }

    /** Stops the countdown and shows textBefore. */
    public void reset() {
        handler.removeCallbacks(tick);
        counting = false;
        setEnabled(true);
        setText(textBefore);
    }

    /** A click starts the countdown (unless it runs already) before the listener is called. */
    @Override
    public boolean performClick() {
        if (!counting) startTime();
        return super.performClick();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (counting) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    private void showLeft() {
        setText(left + String.valueOf(textAfter));
    }
}
