/*
 * A header row for one cart section shows a single checkbox that is checked when at least one
 * product in the section is selected. The list adapter first asks for the layout, then calls
 * bindViews once to attach the checkbox, then calls handleData for each section it shows. A user
 * toggle that changes the state posts a ProductHeaderCheckEvent on the shared Otto bus, so
 * listeners elsewhere can select or clear the whole section.
 */
package com.selvozo.market.presenter.item;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.selvozo.market.R;
import com.selvozo.market.data.models.ProductCartSection;
import com.selvozo.market.presenter.otto.ProductHeaderCheckEvent;

import kale.adapter.item.AdapterItem;

import name.zeno.android.third.otto.OttoHelper;

public class ProductCartHeaderItem implements AdapterItem {

    @BindView(R.id.cb_section_products)
    AppCompatCheckBox cbSectionProducts;

    /**
     * Section last bound through handleData, and the one sent with any check event.
     */
    private ProductCartSection section;
    /**
     * Whether the section had a selected product at bind time, updated on each user toggle;
     * onCheckChanged compares against it to drop repeat notifications.
     */
    private boolean hasSelection;

    @Override
    public int getLayoutResId() {
        return R.layout.item_product_cart_header;
    }

    @Override
    public void bindViews(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void setViews() {

    }

    /**
     * The position argument is not read here.
     */
    public void bindSection(ProductCartSection section, int position) {
        this.section = section;
        // Reset before the scan, because a recycled header item may still hold the previous
        // section's state.
        hasSelection = false;
        int itemSize = section.getItemCount();
        for (int i = 0; i < itemSize; i++) {
            // The scan stops at the first selected product: with items [false, true, false] it
            // stops at index 1. An empty section leaves the box unchecked.
            if (section.getItem(i).getSelected()) {
                hasSelection = true;
                break;
            }
        }
        // hasSelection is set before this call, so any change listener fired by setChecked sees
        // checked equal to hasSelection and posts no event; only a real user toggle reaches the
        // bus.
        cbSectionProducts.setChecked(hasSelection);
    }

    @Override
    public void handleData(Object o, int position) {
        // The adapter must pass a ProductCartSection here, or the cast throws ClassCastException.
        bindSection((ProductCartSection) o, position);
    }

    @OnCheckedChanged(R.id.cb_section_products)
    void onCheckChanged(boolean checked) {
        // Only a toggle that differs from the bound state posts an event, with the section and its
        // new state.
        if (checked != hasSelection) {
            hasSelection = checked;
            OttoHelper.instance().post(new ProductHeaderCheckEvent(section, checked));
        }
    }
}
