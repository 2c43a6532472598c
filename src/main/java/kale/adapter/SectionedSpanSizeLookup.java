package kale.adapter;

import android.support.v7.widget.GridLayoutManager;

/**
 * Span sizes for a SectionedRcvAdapter in a GridLayoutManager: section headers and footers take
 * the whole row; an item takes getSpan() when it is an ISpan, else one span.
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final SectionedRcvAdapter<?, ?> adapter;

    private final GridLayoutManager layoutManager;

    public SectionedSpanSizeLookup(SectionedRcvAdapter<?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter.isHeaderOrFooter(position)) {
            return layoutManager.getSpanCount();
        }
        Object item = adapter.getItemData(position);
        return item instanceof ISpan ? ((ISpan) item).getSpan() : 1;
    }
}
