package kale.adapter;

/**
 * A zero-argument action.
 */
public interface Action0 {
    /**
     * Takes no arguments and returns nothing, so any effect happens inside run.
     */
    void run();
}
