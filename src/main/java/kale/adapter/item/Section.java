package kale.adapter.item;

/**
 * A section of a SectionedRcvAdapter: a header row, getItemCount() item rows, then a footer row
 * when hasFooter() is true.
 */
public interface Section<T> {

    T getItem(int i);

    int getItemCount();

    int getSectionType();

    boolean hasFooter();
}
