package kale.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps an adapter to show a header view above its rows and a footer view below them. Adapter
 * positions count the header. Pass the layout manager the RecyclerView uses, so header and footer
 * take whole rows of a grid.
 */
public class RcvAdapterWrapper extends WrapperAdapter {

    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;

    private View footerView;

    public RcvAdapterWrapper(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        super(adapter, layoutManager);
    }

    /**
     * The view shown above the rows; null removes it.
     */
    public void setHeaderView(View view) {
        setHeader(view);
    }

    /**
     * The view shown below the rows; null removes it.
     */
    public void setFooterView(View view) {
        boolean had = footerView != null;
        footerView = view;
        int position = footerPosition();
        if (had && view != null) notifyItemChanged(position);
        else if (had) notifyItemRemoved(position);
        else if (view != null) notifyItemInserted(position);
    }

    @Override
    int footerCount() {
        return footerView == null ? 0 : 1;
    }

    @Override
    int footerViewType() {
        return TYPE_FOOTER;
    }

    @Override
    boolean isFooterType(int viewType) {
        return viewType == TYPE_FOOTER;
    }

    @Override
    RecyclerView.ViewHolder createFooterHolder(ViewGroup parent, int viewType) {
        return new ViewHolderOfView(parent);
    }

    @Override
    void bindFooterHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolderOfView) holder).show(footerView);
    }
}
