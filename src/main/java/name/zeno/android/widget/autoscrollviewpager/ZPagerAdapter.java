package name.zeno.android.widget.autoscrollviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter over a list: by default each page is an ImageView filled by
 * {@link #loadImage(ImageView, Object)}.
 */
public class ZPagerAdapter<T> extends PagerAdapter {
    private List<T> data;

    public ZPagerAdapter() {
        this(null);
    }

    public ZPagerAdapter(List<T> data) {
        setData(data);
    }

    public List<T> getData() {
        return data;
    }

    /** A null list is taken as empty; call notifyDataSetChanged afterwards. */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** The item for a page; positions beyond the list wrap around. Null when the list is empty. */
    public T getItem(int position) {
        int size = data.size();
        return size == 0 ? null : data.get(((position % size) + size) % size);
    }

    /** Fills a page's ImageView with the item; does nothing unless overridden. */
    public void loadImage(ImageView view, T item) {
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadImage(view, getItem(position));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Pages are rebuilt on notifyDataSetChanged. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
