/*
 * Click listener for a SelectListAdapter check box. It flips the stored state for its position in
 * the static checkedStates map.
 */
package com.zalvono.xdb.adapter;

import android.view.View;

class SelectItemClickListener implements View.OnClickListener {

    final SelectListAdapter adapter;
    final int position;

    SelectItemClickListener(SelectListAdapter adpt, int pos) {
        super();
        this.adapter = adpt;
        this.position = pos;
    }

    /**
     * The map value is unboxed; initCheckStates gives every item index an entry, so a value is
     * found for any shown row.
     */
    @Override
    public void onClick(View v) {
        //切换选中状态
        if (SelectListAdapter.checkedStates.get(position)) {
            SelectListAdapter.checkedStates.put(position, false);
            SelectListAdapter.setCheckStates(SelectListAdapter.checkedStates);
        } else {
            SelectListAdapter.checkedStates.put(position, true);
            SelectListAdapter.setCheckStates(SelectListAdapter.checkedStates);
        }
    }
}
