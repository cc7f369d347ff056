/*
 * Wraps a platform Dialog built from custom_dialog_layout and fills its parts through chained
 * setters that return this, ending with show(). Each text setter shows its view for non-empty text
 * and hides it (GONE) otherwise, so unset parts keep whatever visibility the layout gives them.
 * setView puts caller views into the content frame and reveals it.
 */
package com.zalvono.xdb.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvono.xdb.R;

/**
 * A dialog with an optional title, message or content view and up to two buttons. A button runs
 * its listener and then closes the dialog; without a listener it only closes it.
 */
public class CustomDialog {

    final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout contentLayout;
    private final TextView negativeButton;
    private final TextView positiveButton;

    public CustomDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
        titleView = (TextView) view.findViewById(R.id.dialog_title);
        messageView = (TextView) view.findViewById(R.id.dialog_msg);
        contentLayout = (FrameLayout) view.findViewById(R.id.dialog_content);
        negativeButton = (TextView) view.findViewById(R.id.dialog_neg);
        positiveButton = (TextView) view.findViewById(R.id.dialog_pos);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
    }

    public CustomDialog setTitle(CharSequence title) {
        show(titleView, title);
        return this;
    }

    public CustomDialog setMessage(CharSequence message) {
        show(messageView, message);
        return this;
    }

    public CustomDialog setView(View view) {
        // Each call adds another child; views added earlier stay in the frame.
        contentLayout.addView(view);
        contentLayout.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
        return this;
    }

    public CustomDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
        return this;
    }

    public CustomDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CustomDialog show() {
        dialog.show();
        return this;
    }

    public void close() {
        // Dismisses only while showing, so close() may be called on a hidden dialog.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void reset() {
        // reset only closes; texts, listeners and added views stay as they were.
        close();
    }

    private void setButton(TextView button, String text, View.OnClickListener listener) {
        show(button, text);
        // A null listener still gets a click handler, so every visible button closes the dialog.
        button.setOnClickListener(listener == null ? new DismissOnClickListener(this)
                : new DialogClickWrapper(this, listener));
    }

    private static void show(TextView view, CharSequence text) {
        view.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the view.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
