/*
 * Touch listener for an AddLoanProductAdapter edit field. When the finger lifts, it stores its row
 * position as the adapter's selectedPosition, which ProductValueWatcher checks before saving text.
 */
package com.zalvono.xdb.adapter;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener {
    final AddLoanProductAdapter adapter;
    final int position;

    FocusTouchListener(AddLoanProductAdapter adpt, int pos) {
        super();
        this.adapter = adpt;
        this.position = pos;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //记录当前获得焦点的是哪个
            this.adapter.selectedPosition = this.position;
        }
        // Returning false lets the EditText handle the touch as well, so it still takes focus.
        return false;
    }
}
