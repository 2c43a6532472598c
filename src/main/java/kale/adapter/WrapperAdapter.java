/*
 * Places the rows of a wrapped adapter between an optional header view and an optional footer row
 * that each subclass defines, and maps positions both ways by adding or subtracting headerCount().
 * Change events from the wrapped adapter are passed on shifted by the header, and view types are
 * routed three ways: TYPE_HEADER to an empty frame that receives headerView at bind, footer types
 * to the subclass hooks, and the rest to the wrapped adapter. Header and footer fill whole grid
 * rows through a span lookup installed in the constructor and through full-span params set on
 * attach. footerPosition() is read live from the header and the wrapped adapter's count, so it
 * moves as either changes.
 */
package kale.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Shared part of RcvAdapterWrapper and LoadAdapterWrapper: an adapter showing an optional header
 * view, then the rows of the wrapped adapter, then an optional footer row. Changes notified by the
 * wrapped adapter are passed on at the shifted positions. Header and footer take a whole row of a
 * GridLayoutManager or StaggeredGridLayoutManager; in a GridLayoutManager the other rows keep the
 * span size lookup it had, asked with the wrapped adapter's positions.
 */
abstract class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * If the wrapped adapter ever returned this same value as a view type, onCreateViewHolder
     * would build a header frame for it instead.
     */
    static final int TYPE_HEADER = Integer.MIN_VALUE + 1;

    /**
     * Its item count is read on every call rather than cached, so sizes and positions follow its
     * current data.
     */
    final RecyclerView.Adapter inner;

    private View headerView;

    @SuppressWarnings("unchecked")
    WrapperAdapter(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        this.inner = adapter;
        // The observer stays registered for the wrapper's whole life; each range is moved past the
        // header before it is passed on.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change in the wrapped data refreshes every row, header and footer
                // included.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // For example, with a header, a change at wrapped position 0 becomes outer
                // position 1.
                notifyItemRangeChanged(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                // The payload is passed on unchanged, so partial binds reach the wrapped adapter
                // through the three-argument onBindViewHolder.
                notifyItemRangeChanged(positionStart + headerCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Each moved item is sent as its own move with the same header shift; for example,
                // from 2 to 5 with a count of 2 and a header gives 3→6 and 4→7.
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + headerCount() + i, toPosition + headerCount() + i);
                }
            }
        });
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            // The lookup the grid has now is kept, so rows of the wrapped adapter keep their own
            // span sizes.
            final GridLayoutManager.SpanSizeLookup rowLookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header and footer take the full span count; other rows ask the kept lookup
                    // with the wrapped position, e.g. outer 3 with a header asks for 2.
                    return isHeaderOrFooter(position) ? grid.getSpanCount() : rowLookup.getSpanSize(position - headerCount());
                }
            });
        }
    }

    // header -------------------------------------------------------------------------------

    void setHeader(View view) {
        // The old and new presence of a header decide which notification is sent at position 0;
        // going from null to null sends none.
        boolean had = headerView != null;
        headerView = view;
        if (had && view != null) notifyItemChanged(0);
        else if (had) notifyItemRemoved(0);
        else if (view != null) notifyItemInserted(0);
    }

    View header() {
        return headerView;
    }

    /**
     * The header shifts every wrapped position by this value, which is 0 or 1.
     */
    int headerCount() {
        return headerView == null ? 0 : 1;
    }

    // footer, given by the subclass ------------------------------------------------------

    abstract int footerCount();

    /**
     * The view type of the footer row; negative, below TYPE_HEADER's neighbours.
     */
    abstract int footerViewType();

    /**
     * It must accept every value footerViewType() can return, or footer rows would be created by
     * the wrapped adapter.
     */
    abstract boolean isFooterType(int viewType);

    abstract RecyclerView.ViewHolder createFooterHolder(ViewGroup parent, int viewType);

    abstract void bindFooterHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * The first position after the wrapped rows; when footerCount() is 0 this equals
     * getItemCount(), so no row sits here.
     */
    int footerPosition() {
        return headerCount() + inner.getItemCount();
    }

    /**
     * Position 0 with a header, or any position at or after footerPosition(), is counted as header
     * or footer.
     */
    boolean isHeaderOrFooter(int position) {
        return position < headerCount() || position >= footerPosition();
    }

    // adapter ------------------------------------------------------------------------------

    @Override
    public int getItemCount() {
        return headerCount() + inner.getItemCount() + footerCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The header test comes first, so an empty wrapped adapter with a header still puts the
        // header at 0 and the footer at 1.
        if (position < headerCount()) return TYPE_HEADER;
        if (position >= footerPosition()) return footerViewType();
        return inner.getItemViewType(position - headerCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder is only an empty frame; headerView is put into it at bind time.
        if (viewType == TYPE_HEADER) return new ViewHolderOfView(parent);
        if (isFooterType(viewType)) return createFooterHolder(parent, viewType);
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bound position decides which path is taken; the holder's own type is not checked.
        if (position < headerCount()) ((ViewHolderOfView) holder).show(headerView);
        else if (position >= footerPosition()) bindFooterHolder(holder, position);
        else inner.onBindViewHolder(holder, position - headerCount());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Header and footer ignore payloads and are bound in full; only wrapped rows get a partial
        // bind.
        if (isHeaderOrFooter(position)) onBindViewHolder(holder, position);
        else inner.onBindViewHolder(holder, position - headerCount(), payloads);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        int type = holder.getItemViewType();
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // In a StaggeredGridLayoutManager, header and footer rows are made full span each time
        // they are attached.
        if ((type == TYPE_HEADER || isFooterType(type)) && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    /**
     * Holds a frame into which a given view (header or footer) is moved when bound, so the view
     * can be shown whichever holder the RecyclerView uses for its row.
     */
    static class ViewHolderOfView extends RecyclerView.ViewHolder {

        ViewHolderOfView(ViewGroup parent) {
            // Full width and wrap-content height, so the header or footer view decides how tall
            // the row is.
            super(new FrameLayout(parent.getContext()));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void show(View view) {
            FrameLayout frame = (FrameLayout) itemView;
            // Nothing to do when this frame already holds the view.
            if (view.getParent() == frame) return;
            // A view can have only one parent, so it is taken out of any earlier frame first, for
            // example when the RecyclerView binds the header to a different holder.
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            frame.removeAllViews();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            FrameLayout.LayoutParams frameParams;
            // Margins are kept when the view has margin params; a view with no params gets full
            // width and wrap-content height.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                frameParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp);
            } else if (lp != null) {
                frameParams = new FrameLayout.LayoutParams(lp);
            } else {
                frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            frame.addView(view, frameParams);
        }
    }
}
