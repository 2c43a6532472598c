package kale.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import kale.adapter.CommonRcvAdapter.RcvAdapterItem;
import kale.adapter.item.AdapterItem;
import kale.adapter.item.Section;

/**
 * A RecyclerView adapter over a list of sections. Each section shows a header row, its items, then
 * a footer row when it has one. createSectionItem gets the section's index and the row kind
 * (TYPE_HEADER, TYPE_FOOTER or TYPE_ITEM); header and footer rows are bound with the section
 * itself, item rows with section.getItem(i). The sections list is read on every layout, so after
 * changing it (or a section's items) callers notify.
 */
public abstract class SectionedRcvAdapter<S extends Section<T>, T> extends RecyclerView.Adapter<RcvAdapterItem> {

    public static final int TYPE_HEADER = 0xF100;
    public static final int TYPE_FOOTER = 0xF200;
    public static final int TYPE_ITEM = 0xF300;

    private final List<S> sections;

    protected SectionedRcvAdapter(List<S> sections) {
        this.sections = sections;
    }

    /**
     * A new item for rows of that kind in the section with that index.
     */
    public abstract AdapterItem createSectionItem(int section, int viewType);

    @Override
    public int getItemCount() {
        int count = 0;
        for (S s : sections) {
            count += rowsOf(s);
        }
        return count;
    }

    private static int rowsOf(Section<?> s) {
        return 1 + s.getItemCount() + (s.hasFooter() ? 1 : 0);
    }

    /**
     * {section index, row kind, index of the item within the section}.
     */
    private int[] locate(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            S s = sections.get(i);
            int rows = rowsOf(s);
            if (position < start + rows) {
                int offset = position - start;
                if (offset == 0) return new int[]{i, TYPE_HEADER, -1};
                if (offset <= s.getItemCount()) return new int[]{i, TYPE_ITEM, offset - 1};
                return new int[]{i, TYPE_FOOTER, -1};
            }
            start += rows;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + getItemCount());
    }

    boolean isHeaderOrFooter(int position) {
        return locate(position)[1] != TYPE_ITEM;
    }

    /**
     * The data a row is bound with: the section for header and footer, else the item.
     */
    Object getItemData(int position) {
        int[] at = locate(position);
        S section = sections.get(at[0]);
        return at[1] == TYPE_ITEM ? section.getItem(at[2]) : section;
    }

    /**
     * The row kind with the section index above it, so rows of different sections never share
     * holders.
     */
    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return (at[0] << 16) | at[1];
    }

    @Override
    public RcvAdapterItem onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RcvAdapterItem(parent, createSectionItem(viewType >>> 16, viewType & 0xFFFF));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RcvAdapterItem holder, int position) {
        holder.item.handleData(getItemData(position), position);
    }
}
