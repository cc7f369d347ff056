/*
 * Saves an AddLoanProductAdapter edit field's trimmed text into its product and notifies the
 * adapter's listener. This happens only when the field's tag equals the adapter's
 * selectedPosition.
 */
package com.zalvono.xdb.adapter;

import android.text.Editable;

class ProductValueWatcher extends AddLoanProductAdapter.ProductTextWatcher {
    final AddLoanProductAdapter adapter;

    ProductValueWatcher(AddLoanProductAdapter adpt, AddLoanProductAdapter.ProductViewHolder holder) {
        // ProductTextWatcher is an inner class of the adapter, so its constructor needs the
        // enclosing adapter instance, which is given here as adpt.
        adpt.super(holder);
        this.adapter = adpt;
    }

    @Override
    public void onValueChanged(Editable s, AddLoanProductAdapter.ProductViewHolder holder) {
        // The tag is the row position set in getView, so it indexes products.
        int position = (Integer) holder.valueEdit.getTag();
        //只有获得焦点的输入框才回写数据
        if (adapter.selectedPosition == position) {
            adapter.products.get(position).setValue(s.toString().trim());
            adapter.listener.onDataChanged();
        }
    }
}
