/*
 * Forwards each list row tap to the held fragment's switchState, passing the raw adapter position
 * unchanged, with no offset applied for any header rows.
 */
package com.zalvono.xdb.myorder;

import android.view.View;
import android.widget.AdapterView;

class MyOrderItemClickListener implements AdapterView.OnItemClickListener {

    final MyOrderFragment fragment;

    MyOrderItemClickListener(MyOrderFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.switchState(position);
    }
}
