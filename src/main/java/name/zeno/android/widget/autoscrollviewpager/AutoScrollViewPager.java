package name.zeno.android.widget.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

import name.zeno.android.listener.Action2;

/**
 * A ViewPager that turns its pages by itself every interval. In infinite mode (the default) it
 * goes on from the last page to the first; otherwise it stops at the last page. Touching pauses
 * it; a tap reports the current page to the onClickPage listener.
 */
public class AutoScrollViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FactorScroller scroller;
    private final GestureDetector tapDetector;
    private long interval = 3000;
    private double scrollFactor = 1.0;
    private boolean infinite = true;
    private boolean autoScroll;
    private Action2<View, Integer> onClickPage;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (scrollOnce()) {
                handler.postDelayed(this, interval);
            } else {
                autoScroll = false;
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new FactorScroller(context);
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception ignored) {
            // the default scroller stays; only the speed factor is lost
        }
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                performClick();
                return false;
            }
        });
    }

    public void startAutoScroll() {
        startAutoScroll((int) interval);
    }

    /** Starts turning pages, the first time after delayMillis. */
    public void startAutoScroll(int delayMillis) {
        autoScroll = true;
        handler.removeCallbacks(next);
        handler.postDelayed(next, delayMillis);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(next);
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public double getScrollFactor() {
        return scrollFactor;
    }

    /** Stretches the duration of automatic page turns by this factor. */
    public void setScrollFactor(double scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    /** Called with the pager and the current position when a page is tapped. */
    public void setOnClickPage(Action2<View, Integer> onClickPage) {
        this.onClickPage = onClickPage;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (onClickPage != null && getAdapter() != null && getAdapter().getCount() > 0) {
            onClickPage.call(this, getCurrentItem());
            return true;
        }
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(next);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && autoScroll) {
            handler.removeCallbacks(next);
            handler.postDelayed(next, interval);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    /** Turns to the next page; false when there is nothing more to turn to. */
    private boolean scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count < 2) return true; // nothing to turn yet; keep waiting for pages
        int target = getCurrentItem() + 1;
        if (target >= count) {
            if (!infinite) return false;
            target = 0;
        }
        scroller.factor = scrollFactor;
        setCurrentItem(target, true);
        scroller.factor = 1;
        return true;
    }

    /** A Scroller whose scroll durations are multiplied by factor. */
    private static class FactorScroller extends Scroller {
        double factor = 1;

        FactorScroller(Context context) {
            super(context, new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            });
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
