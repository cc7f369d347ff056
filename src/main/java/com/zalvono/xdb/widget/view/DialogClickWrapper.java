/*
 * Wraps a click listener so that, after it runs, the dialog held by a CustomDialog is dismissed.
 */
package com.zalvono.xdb.widget.view;

import android.view.View;

class DialogClickWrapper implements View.OnClickListener {

    final CustomDialog dialogHolder;
    final View.OnClickListener listener;

    DialogClickWrapper(final CustomDialog dialogHolder, final View.OnClickListener listener) {
        this.dialogHolder = dialogHolder;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
        dialogHolder.dialog.dismiss();
    }
}
