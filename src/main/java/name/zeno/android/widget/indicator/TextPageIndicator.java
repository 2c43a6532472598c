package name.zeno.android.widget.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import name.zeno.android.widget.PageIndicator;

/**
 * 处理了循环滑动时的透明度设置及指示器文字
 */
public class TextPageIndicator extends AppCompatTextView implements PageIndicator {
    private ViewPager pager;

    public TextPageIndicator(Context context) {
        this(context, null);
    }

    public TextPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setViewPager(ViewPager view) {
        setViewPager(view, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        pager = view;
        pager.addOnPageChangeListener(this);
        pager.setCurrentItem(initialPosition);
    }

    /**
     * Set the current page of the bound ViewPager.
     *
     * @param item 页码
     */
    @Override
    @Deprecated
    public void setCurrentItem(int item) {
        // Requires setViewPager to have been called first.
        pager.setCurrentItem(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    /**
     * 不需要在这里处理,想要立刻反应可以做{@link android.view.ViewPropertyAnimator}
     * {@inheritDoc}
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Alpha is 1.0 at rest and dips to 0.5 halfway between pages; offset 0.2 gives 0.8.
        setAlpha(0.5f + (float) Math.abs(positionOffset - 0.5));
        int currentPosition = pager.getCurrentItem();
        int pageCount = pager.getAdapter().getCount();
        // position is the page on the left; the other page is the current one, or the next one
        // while the current page itself is on the left (at rest or swiping forward).
        if (currentPosition == position)
            currentPosition = (currentPosition + 1) % pageCount;
        // The title switches at the midpoint of the swipe, not when the pager settles.
        if (positionOffset <= 0.5) {
            onPageSelected(position);
        } else {
            onPageSelected(currentPosition);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageSelected(int position) {
        // Looping pagers report positions beyond the adapter count; the modulo maps them back to a
        // title index. Needs a non-empty adapter.
        int realPos = position % pager.getAdapter().getCount();
        setText(pager.getAdapter().getPageTitle(realPos));
    }


}
