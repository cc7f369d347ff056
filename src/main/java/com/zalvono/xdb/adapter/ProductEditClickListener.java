/*
 * Holds one product row's adapter, product and position. On a tap it shows a dialog of the
 * adapter's menu labels, and the choice goes to a ProductMenuListener that points back here.
 */
package com.zalvono.xdb.adapter;

import android.view.View;

import com.zalvono.xdb.bean.MicroProduct;
import com.zalvono.xdb.util.DialogUtil;

/**
 * 微店产品编辑菜单
 */
class ProductEditClickListener implements View.OnClickListener {
    final   MicroProductAdapter adapter;
    final   MicroProduct product;
    final  int position;

    ProductEditClickListener(MicroProductAdapter adapter, MicroProduct product, int position) {
        this.adapter = adapter;
        this.product = product;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        DialogUtil.showItemsDialog(adapter.context,adapter.menuItems,new ProductMenuListener(this));
    }
}
