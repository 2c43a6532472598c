package kale.adapter;

/**
 * The span of the item.
 */
public interface ISpan {
    /**
     * This interface enforces no range on the returned int span.
     */
    int getSpan();
}
