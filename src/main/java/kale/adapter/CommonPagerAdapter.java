package kale.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import kale.adapter.item.AdapterItem;

/**
 * A PagerAdapter with one page per data entry, each page an AdapterItem made by createItem: its
 * layout is inflated, bindViews and setViews run, then handleData with the page's data.
 */
public abstract class CommonPagerAdapter<T> extends PagerAdapter {

    private static final Object DEFAULT_TYPE = -1;

    private final List<T> data;

    /**
     * A null list is taken as an empty one.
     */
    protected CommonPagerAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /**
     * A new item for a page.
     */
    public abstract AdapterItem createItem(Object type);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AdapterItem item = createItem(DEFAULT_TYPE);
        View view = LayoutInflater.from(container.getContext()).inflate(item.getLayoutResId(), container, false);
        item.bindViews(view);
        item.setViews();
        item.handleData(data.get(position), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
