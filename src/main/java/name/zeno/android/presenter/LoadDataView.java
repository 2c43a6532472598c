/*
 * A View that can also show and hide a loading indicator.
 */
package name.zeno.android.presenter;

public interface LoadDataView extends View {

    void showLoading();

    void hideLoading();

}
