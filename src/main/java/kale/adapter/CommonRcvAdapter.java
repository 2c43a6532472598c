package kale.adapter;

import android.databinding.ObservableList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kale.adapter.item.AdapterItem;

/**
 * A RecyclerView adapter whose rows are AdapterItems made by createItem. Each row's type is
 * getItemType(data); every distinct type gets its own view type, and createItem receives that type
 * object. When the data is an ObservableList, its changes are turned into the matching notify
 * calls, so callers only change the list.
 */
public abstract class CommonRcvAdapter<T> extends RecyclerView.Adapter<CommonRcvAdapter.RcvAdapterItem> {

    private static final Object DEFAULT_TYPE = -1;

    private List<T> data;

    private final Map<Object, Integer> typeIds = new HashMap<>();

    private final List<Object> types = new ArrayList<>();

    private final ObservableList.OnListChangedCallback<ObservableList<T>> listCallback =
            new ObservableList.OnListChangedCallback<ObservableList<T>>() {
                @Override
                public void onChanged(ObservableList<T> sender) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(ObservableList<T> sender, int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(ObservableList<T> sender, int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(ObservableList<T> sender, int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(ObservableList<T> sender, int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }
            };

    /**
     * A null list is taken as an empty one.
     */
    protected CommonRcvAdapter(List<T> data) {
        observe(data);
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Replaces the data (null means empty) and redraws every row.
     */
    public void setData(List<T> data) {
        observe(data);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void observe(List<T> newData) {
        if (this.data instanceof ObservableList) {
            ((ObservableList<T>) this.data).removeOnListChangedCallback(listCallback);
        }
        this.data = newData == null ? new ArrayList<T>() : newData;
        if (this.data instanceof ObservableList) {
            ((ObservableList<T>) this.data).addOnListChangedCallback(listCallback);
        }
    }

    /**
     * The type of a row, handed to createItem. By default every row has the same type.
     */
    public Object getItemType(T t) {
        return DEFAULT_TYPE;
    }

    /**
     * A new item for rows of this type.
     */
    public abstract AdapterItem createItem(Object type);

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object type = getItemType(data.get(position));
        Integer id = typeIds.get(type);
        if (id == null) {
            id = types.size();
            types.add(type);
            typeIds.put(type, id);
        }
        return id;
    }

    @Override
    public RcvAdapterItem onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RcvAdapterItem(parent, createItem(types.get(viewType)));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RcvAdapterItem holder, int position) {
        holder.item.handleData(data.get(position), position);
    }

    /**
     * The view holder of one row: the item's inflated layout, with bindViews and setViews done.
     */
    public static class RcvAdapterItem extends RecyclerView.ViewHolder {

        final AdapterItem item;

        RcvAdapterItem(ViewGroup parent, AdapterItem item) {
            this(LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false), item);
        }

        RcvAdapterItem(View root, AdapterItem item) {
            super(root);
            this.item = item;
            item.bindViews(root);
            item.setViews();
        }
    }
}
