/*
 * A loading view that adds paged-list states: all loaded, pull-to-load, error and empty.
 */
package name.zeno.android.presenter;

public interface PageDataView extends LoadDataView {

    void loadAll();

    void pullToLoad();

    void err();

    /**
     * 显示没有数据
     */
    void empty();

}
