package kale.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kale.adapter.CommonRcvAdapter.RcvAdapterItem;
import kale.adapter.item.AdapterItem;

/**
 * Wraps an adapter to show an optional header view above its rows and a footer row telling the
 * load state below them. Made by a Builder, which also gives the RecyclerView its layout manager
 * and this adapter.
 * <p>
 * Footer states: none() (no footer), loading() (the loading item, or view_load_loading),
 * empty() (the empty item, or view_load_empty), pullToLoad() (view_load_pull_to_load),
 * all() (view_load_load_all) and loadFailed() (view_load_pull_to_load; tapping it loads again).
 * In the pull-to-load state, once the footer is on screen (after a scroll or a layout that changes
 * the visible rows) the footer turns to view_load_load_more and the load-more action runs; the
 * caller then sets the next state.
 */
public class LoadAdapterWrapper extends WrapperAdapter {

    private static final int NONE = 0;
    private static final int LOADING = 1;
    private static final int EMPTY = 2;
    private static final int PULL_TO_LOAD = 3;
    private static final int LOADING_MORE = 4;
    private static final int ALL = 5;
    private static final int LOAD_FAILED = 6;

    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE + 10;

    private final Context context;
    private final Action0 onLoadMore;
    private final AdapterItem loadingItem;
    private final AdapterItem emptyItem;
    private final RecyclerView recyclerView;

    private int state = NONE;
    private boolean loadPosted;

    private LoadAdapterWrapper(Builder builder) {
        super(builder.adapter, builder.layoutManager);
        context = builder.context != null ? builder.context : builder.recyclerView.getContext();
        onLoadMore = builder.onLoadMore;
        loadingItem = builder.loadingItem;
        emptyItem = builder.emptyItem;
        recyclerView = builder.recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    // header -------------------------------------------------------------------------------

    /**
     * The view shown above the rows; null removes it.
     */
    public void setHeaderView(View view) {
        setHeader(view);
    }

    public View getHeaderView() {
        return header();
    }

    // states -------------------------------------------------------------------------------

    /**
     * No footer: the rows alone.
     */
    public void none() {
        setState(NONE);
    }

    public void empty() {
        setState(EMPTY);
    }

    public void loading() {
        setState(LOADING);
    }

    /**
     * More pages remain: reaching the footer runs the load-more action.
     */
    public void pullToLoad() {
        setState(PULL_TO_LOAD);
    }

    /**
     * Everything is loaded.
     */
    public void all() {
        setState(ALL);
    }

    /**
     * Loading failed: tapping the footer runs the load-more action again.
     */
    public void loadFailed() {
        setState(LOAD_FAILED);
    }

    private void setState(int newState) {
        if (newState == state) return;
        boolean had = state != NONE;
        state = newState;
        int position = footerPosition();
        if (had && newState != NONE) notifyItemChanged(position);
        else if (had) notifyItemRemoved(position);
        else notifyItemInserted(position);
    }

    private void checkLoadMore() {
        if (state != PULL_TO_LOAD || onLoadMore == null || loadPosted) return;
        int footer = footerPosition();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            if (recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i)) == footer) {
                loadPosted = true;
                // Not while the RecyclerView is laying out or scrolling: it refuses changes then.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadPosted = false;
                        if (state == PULL_TO_LOAD) loadMore();
                    }
                });
                return;
            }
        }
    }

    private void loadMore() {
        setState(LOADING_MORE);
        onLoadMore.run();
    }

    // footer -------------------------------------------------------------------------------

    @Override
    int footerCount() {
        return state == NONE ? 0 : 1;
    }

    @Override
    int footerViewType() {
        return TYPE_FOOTER_BASE + state;
    }

    @Override
    boolean isFooterType(int viewType) {
        return viewType > TYPE_FOOTER_BASE && viewType <= TYPE_FOOTER_BASE + LOAD_FAILED;
    }

    @Override
    RecyclerView.ViewHolder createFooterHolder(ViewGroup parent, int viewType) {
        int footerState = viewType - TYPE_FOOTER_BASE;
        if (footerState == LOADING && loadingItem != null) return new RcvAdapterItem(parent, loadingItem);
        if (footerState == EMPTY && emptyItem != null) return new RcvAdapterItem(parent, emptyItem);
        int layout;
        switch (footerState) {
            case LOADING:
                layout = R.layout.view_load_loading;
                break;
            case EMPTY:
                layout = R.layout.view_load_empty;
                break;
            case LOADING_MORE:
                layout = R.layout.view_load_load_more;
                break;
            case ALL:
                layout = R.layout.view_load_load_all;
                break;
            default:
                layout = R.layout.view_load_pull_to_load;
                break;
        }
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        if (footerState == LOAD_FAILED) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (state == LOAD_FAILED && onLoadMore != null) loadMore();
                }
            });
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    void bindFooterHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RcvAdapterItem) {
            // The footer has no data of its own: the item gets the state.
            ((RcvAdapterItem) holder).item.handleData(state, position);
        }
    }

    /**
     * Collects the RecyclerView, its layout manager, the wrapped adapter, the load-more action and
     * optional loading and empty items; build() wires them up.
     */
    public static class Builder {
        private final Context context;
        private RecyclerView recyclerView;
        private RecyclerView.LayoutManager layoutManager;
        private RecyclerView.Adapter adapter;
        private Action0 onLoadMore;
        private AdapterItem loadingItem;
        private AdapterItem emptyItem;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder recycler(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public Builder layoutManager(RecyclerView.LayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        public Builder adapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        /**
         * Run when the pull-to-load footer comes into view (or a failed footer is tapped).
         */
        public Builder onLoadMore(Action0 onLoadMore) {
            this.onLoadMore = onLoadMore;
            return this;
        }

        /**
         * Shown instead of view_load_loading in the loading state.
         */
        public Builder loadingItem(AdapterItem loadingItem) {
            this.loadingItem = loadingItem;
            return this;
        }

        /**
         * Shown instead of view_load_empty in the empty state.
         */
        public Builder emptyItem(AdapterItem emptyItem) {
            this.emptyItem = emptyItem;
            return this;
        }

        /**
         * Sets the layout manager and the new wrapper on the RecyclerView; the footer starts in
         * the none() state.
         */
        public LoadAdapterWrapper build() {
            LoadAdapterWrapper wrapper = new LoadAdapterWrapper(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(wrapper);
            return wrapper;
        }
    }
}
