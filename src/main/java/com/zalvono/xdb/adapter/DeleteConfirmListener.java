/*
 * Runs when the delete confirmation is accepted. It follows the menu listener back to the row's
 * click source and passes that product's id and row position to the adapter's
 * ProductActionListener onDelete.
 */
package com.zalvono.xdb.adapter;

import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {
    final ProductMenuListener menuListener;

    DeleteConfirmListener(ProductMenuListener productMenuListener) {
        this.menuListener = productMenuListener;
    }

    @Override
    public void onClick(View v) {
        menuListener.clickSource.adapter.listener.onDelete(menuListener.clickSource.product.getProductId(),menuListener.clickSource.position);
    }
}
