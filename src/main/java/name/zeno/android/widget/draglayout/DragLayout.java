/*
 * Lays out its children as full-size pages stacked top to bottom and switches between the first
 * two by scrolling itself vertically. onInterceptTouchEvent claims a drag only where the page
 * under the finger cannot scroll further that way, which canScroll tests down the view tree.
 * onTouchEvent then follows the finger and, on release, chooses the page and starts a Scroller
 * settle that computeScroll plays frame by frame.
 */
package name.zeno.android.widget.draglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import name.zeno.android.listener.Action1;

/**
 * Two pages stacked vertically, each as tall as the layout. Dragging up past the end of the top
 * page shows the bottom page; dragging down at the start of the bottom page goes back. The
 * onDrag listener gets the page shown after each change: 0 for the top page, 1 for the bottom.
 */
public class DragLayout extends ViewGroup {
    private final Scroller scroller;
    private final int touchSlop;
    private int page;
    private float downY;
    private float lastY;
    /**
     * True while a drag owns the gesture; it makes onInterceptTouchEvent claim the events and
     * keeps onLayout from snapping the scroll.
     */
    private boolean dragging;
    private Action1<Integer> onDrag;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDrag(Action1<Integer> onDrag) {
        this.onDrag = onDrag;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken whatever their mode, and each child is measured to exactly that
        // size, so every page fills the layout.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        int ws = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(ws, hs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
        }
        // Re-aligns the scroll after a size change, e.g. height 1000 on page 1 gives scrollY 1000,
        // but not while a drag or a settle animation is moving it.
        if (scroller.isFinished() && !dragging) scrollTo(0, page * h);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    View current = getChildAt(page);
                    float x = ev.getX();
                    // Converts the touch into the current page's coordinates; at rest both the
                    // scroll and that page's top equal page * height, so this equals ev.getY().
                    float y = ev.getY() + getScrollY() - current.getTop();
                    if (page == 0 && dy < 0 && !canScroll(current, 1, x, y)) dragging = true;
                    if (page == 1 && dy > 0 && !canScroll(current, -1, x, y)) dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // A finger moving up scrolls down: scrollY 0, lastY 500 and y 480 give 20; the
                // clamp keeps the scroll between the top page and the bottom page.
                int target = (int) (getScrollY() + lastY - ev.getY());
                scrollTo(0, Math.max(0, Math.min(getHeight(), target)));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                int offset = getScrollY() - page * getHeight();
                // With height 1000 the threshold is 200: on page 0 a release at scrollY 250 gives
                // offset 250 and moves to page 1, animating from 250 to 1000 over 300 ms; at 150
                // it springs back to 0.
                int threshold = getHeight() / 5;
                int next = page;
                if (page == 0 && offset > threshold) next = 1;
                if (page == 1 && -offset > threshold) next = 0;
                scroller.startScroll(0, getScrollY(), 0, next * getHeight() - getScrollY(), 300);
                postInvalidateOnAnimation();
                // The listener hears the new page at release, before the settle animation has
                // ended.
                if (next != page) {
                    page = next;
                    if (onDrag != null) onDrag.call(page);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    /** Whether the view, or one of its children under (x, y), can still scroll in the direction. */
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) return true;
        if (!(view instanceof ViewGroup)) return false;
        ViewGroup group = (ViewGroup) view;
        // Children are tried from the last, which is drawn on top, and the point is shifted into
        // each child's coordinates, counting the group's own scroll.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE) continue;
            float cx = x + group.getScrollX() - child.getLeft();
            float cy = y + group.getScrollY() - child.getTop();
            if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                    && canScroll(child, direction, cx, cy)) {
                return true;
            }
        }
        return false;
    }
}
