/*
 * Handles the choice from a product's menu dialog. Id 1 sends the product id to onEdit. Id 2 opens
 * a confirmation whose message puts the product name between two string resources, and accepting
 * it runs DeleteConfirmListener. Any other id does nothing.
 */
package com.zalvono.xdb.adapter;

import com.zalvono.xdb.R;
import com.zalvono.xdb.util.DialogUtil;
import com.zalvono.xdb.widget.view.ActionSheet;

class ProductMenuListener implements ActionSheet.ActionSheetItemListener {
    final  ProductEditClickListener clickSource;

    ProductMenuListener(ProductEditClickListener clickSource) {
        this.clickSource = clickSource;
    }

    @Override
    public void onItemClick(int itemId) {
        switch (itemId){
            case 1:
                clickSource.adapter.listener.onEdit(clickSource.product.getProductId());
                break;
            case 2:
                DialogUtil.showConfirmDefault(clickSource.adapter.context, clickSource.adapter.context.getResources().getString(R.string.del_hint_txt)+clickSource.product.getName()+clickSource.adapter.context.getResources().getString(R.string.del_hint_m_txt),"",new DeleteConfirmListener(this));
                break;
        }
    }
}
