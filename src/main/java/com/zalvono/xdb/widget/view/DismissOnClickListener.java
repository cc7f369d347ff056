/*
 * Click listener whose only job is to dismiss the dialog held by a CustomDialog, whatever view was
 * clicked.
 */
package com.zalvono.xdb.widget.view;

import android.view.View;

class DismissOnClickListener implements View.OnClickListener {

    final CustomDialog dialogHolder;

    DismissOnClickListener(final CustomDialog dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onClick(View v) {
        // The dialog is read through the holder at click time, not at construction, so the holder
        // must have its dialog set before any click.
        dialogHolder.dialog.dismiss();
    }
}
