/*
 * Draws one dot per page of the bound pager's adapter and fills the dot of the selected page.
 * setViewPager hooks the view into the pager as a page-change listener and into its adapter as a
 * data observer. onPageSelected then updates the selected index and redraws, while data changes
 * re-measure as well, because the width depends on the page count. Rebinding first unhooks the
 * view from the previous pager and adapter.
 */
package name.zeno.android.widget.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import name.zeno.android.util.ZDimen;
import name.zeno.android.widget.PageIndicator;

/**
 * A row of dots, one per page of the bound ViewPager, with the current page's dot filled.
 * Positions beyond the page count wrap around.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = ZDimen.dp2px(3);
    private ViewPager pager;
    /**
     * The adapter the observer was registered on, kept so that the same one can be unregistered by
     * a later setViewPager.
     */
    private PagerAdapter observedAdapter;
    private int current;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pagePaint.setColor(0x88FFFFFF);
        fillPaint.setColor(0xFFFFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(Math.max(1, ZDimen.dp2px(0.5f)));
        strokePaint.setColor(0x40000000);
    }

    @Override
    public void setViewPager(ViewPager view) {
        setViewPager(view, view.getCurrentItem());
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        if (pager != null) pager.removeOnPageChangeListener(this);
        if (observedAdapter != null) observedAdapter.unregisterDataSetObserver(observer);
        pager = view;
        pager.addOnPageChangeListener(this);
        observedAdapter = pager.getAdapter();
        if (observedAdapter != null) observedAdapter.registerDataSetObserver(observer);
        current = initialPosition;
        notifyDataSetChanged();
    }

    @Override
    public void setCurrentItem(int item) {
        // Needs setViewPager to have been called first, since pager is null until then.
        pager.setCurrentItem(item);
        current = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private int count() {
        // Zero without a pager or an adapter, which makes the view measure to its padding plus 2
        // px and draw nothing.
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = count();
        // Count dot diameters plus count - 1 gaps of one diameter, plus 2 px: with a radius of 6
        // px and 3 pages, 36 + 24 + 2 = 62 px plus padding.
        int w = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius * 2 + 2);
        int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) return;
        float spacing = radius * 4;
        float total = (count - 1) * spacing;
        // Centres are 4 * radius apart, and the span from the first to the last centre is centred
        // in the padded width; left is the first centre.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Wraps negative positions too: current -1 with 3 pages selects dot 2.
        int selected = ((current % count) + count) % count;
        for (int i = 0; i < count; i++) {
            float cx = left + i * spacing;
            canvas.drawCircle(cx, cy, radius, i == selected ? fillPaint : pagePaint);
            // Each dot gets a thin dark outline drawn over whichever fill it has.
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
    }
}
