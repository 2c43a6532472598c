/*
 * Lets the web view keep its touch gestures unless a drag should go to the enclosing layout. On
 * each press it records the raw touch point and whether the page is scrolled to the top, then asks
 * the parent not to intercept. On the first move past the touch slop it picks the gesture's
 * direction. A horizontal drag, or a downward drag that began at the top, hands interception back
 * to the parent. Every event still reaches the WebView through super.
 */
package name.zeno.android.widget.draglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

public class DragWebView extends WebView {

    private float downX;
    private float downY;

    private static final int MODE_IDLE = 0;
    private static final int MODE_HORIZONTAL = 1;
    private static final int MODE_VERTICAL = 2;
    /**
     * Reset to MODE_IDLE on each press and set at most once per gesture, so only the first
     * qualifying move decides who gets the drag.
     */
    private int scrollMode;

    /**
     * Read at press time, so scrolling later in the same gesture does not change the decision.
     */
    boolean downAtTop = true;

    public DragWebView(Context context) {
        this(context, null);
    }

    public DragWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void disableZoomController() {
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
    }

    /**
     * The constructor overwrites this 4 with the scaled system slop, because field initializers
     * run after super returns and before the constructor body.
     */
    private int mTouchSlop = 4;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float diffX = 0;
        float diffY = 0;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (scrollMode == MODE_IDLE) {
                    diffX = downX - ev.getRawX();
                    diffY = downY - ev.getRawY();
                    // For example, a press at (100,200) and a move to (105,230) give diffX -5 and
                    // diffY -30, so the gesture is vertical and downward.
                    if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > mTouchSlop) {
                        scrollMode = MODE_HORIZONTAL;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (Math.abs(diffY) > Math.abs(diffX) && Math.abs(diffY) > mTouchSlop) {
                        scrollMode = MODE_VERTICAL;
                        if (downY < ev.getRawY()) {
                            //从上向下
                            if (downAtTop) {
                                // Upward drags, and drags that began below the top, leave the
                                // parent blocked, so the page scrolls itself.
                                getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                downAtTop = isAtTop();
                scrollMode = MODE_IDLE;
                // Blocking the parent from the start keeps the gesture in the web view until a
                // direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * @return 当前webView的衔接位置是否在最顶部
     */
    public boolean isAtTop() {
        return getScrollY() == 0;
    }


}
