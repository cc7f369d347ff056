/*
 * Offers static helpers over CustomDialog and ActionSheet that each build, show and return a
 * dialog in one chained call. Only showView keeps its dialog, in viewDialog, so dismiss can close
 * just that one. The wheel confirm and cancel listeners close their dialog this way. Choice sheets
 * built from resource ids first turn the ids into strings, then reuse the string version with no
 * title.
 */
package com.zalvono.xdb.util;

import android.content.Context;
import android.view.View;

import com.zalvono.xdb.widget.view.ActionSheet;
import com.zalvono.xdb.widget.view.CustomDialog;

/**
 * Shows the app's dialogs: confirmations, titled prompts, views and choice sheets.
 */
public class DialogUtil {

    /**
     * Fixed button texts: CANCEL labels every cancel button here, and OK serves showConfirmDefault
     * and is the fallback label of showConfirm.
     */
    private static final String CANCEL = "取消";
    private static final String OK = "确定";

    /** The dialog of the last showView, closed by dismiss. */
    private static CustomDialog viewDialog;

    /** A title and message with cancel and OK; OK runs the listener. */
    public static CustomDialog showConfirmDefault(Context context, String title, String msg, View.OnClickListener listener) {
        // Cancel gets a null listener, so only the OK button reaches the caller's code.
        return new CustomDialog(context).setTitle(title).setMessage(msg)
                .setNegativeButton(CANCEL, null).setPositiveButton(OK, listener).show();
    }

    /** A message with cancel and a confirm button named btnText, or OK when it is empty. */
    public static CustomDialog showConfirm(Context context, CharSequence msg, String btnText, View.OnClickListener listener) {
        // A null btnText falls back to OK just as an empty one does; any other text is used as
        // given.
        return new CustomDialog(context).setMessage(msg).setNegativeButton(CANCEL, null)
                .setPositiveButton(btnText == null || btnText.isEmpty() ? OK : btnText, listener).show();
    }

    /** A title and message with one button that cannot be backed out of. */
    public static CustomDialog showTitledConfirm(Context context, String title, String msg, View.OnClickListener listener, String btnText) {
        // This dialog has no negative button and setCancelable(false), so the one button is the
        // only way out that the caller offers.
        return new CustomDialog(context).setTitle(title).setMessage(msg)
                .setPositiveButton(btnText, listener).setCancelable(false).show();
    }

    /**
     * A title and message with two buttons: negativeText names the left one, which runs
     * negativeListener, and positiveText the right one, which runs positiveListener.
     */
    public static CustomDialog showTwoButtonTitleDialog(Context context, String title, String msg, View.OnClickListener positiveListener,
                                                        View.OnClickListener negativeListener, String negativeText, String positiveText) {
        // The parameter orders differ: the listeners come positive first, the texts negative
        // first. Swapping them puts an action under the wrong label.
        return new CustomDialog(context).setTitle(title).setMessage(msg)
                .setNegativeButton(negativeText, negativeListener).setPositiveButton(positiveText, positiveListener).show();
    }

    /** A titled view without buttons that cannot be backed out of. */
    public static CustomDialog showViewDialogNoButton(Context context, View view, String title) {
        // The returned dialog is not stored in viewDialog, so dismiss cannot reach it; the caller
        // keeps it to close it.
        return new CustomDialog(context).setTitle(title).setView(view).setCancelable(false).show();
    }

    /** A titled view with a cancel button that runs the listener. */
    public static CustomDialog showViewDialog(Context context, View view, String title, View.OnClickListener listener) {
        // The listener is tied to the cancel button, not to a confirm action.
        return new CustomDialog(context).setTitle(title).setView(view).setNegativeButton(CANCEL, listener).show();
    }

    /** Shows the view alone; its own buttons close it through dismiss. */
    public static void showView(Context context, View view) {
        // Each call replaces viewDialog, so dismiss closes the dialog of the latest call only.
        viewDialog = new CustomDialog(context).setView(view).show();
    }

    /**
     * Clears the field after closing, so a second call does nothing; dialogs from the other
     * helpers are never touched.
     */
    public static void dismiss() {
        if (viewDialog != null) {
            viewDialog.close();
            viewDialog = null;
        }
    }

    /** A sheet of choices from string resources; the listener gets 1 for the first. */
    public static ActionSheet showItemsDialog(Context context, int[] items, ActionSheet.ActionSheetItemListener listener) {
        // The ids are resolved in order, so row i of the sheet is the string of items[i].
        String[] texts = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            texts[i] = context.getString(items[i]);
        }
        // A null title is passed on; what the sheet shows then is up to ActionSheet.
        return showStringItemsDialog(context, texts, listener, null);
    }

    /** A sheet of choices under a title; the listener gets 1 for the first. */
    public static ActionSheet showStringItemsDialog(Context context, String[] items, ActionSheet.ActionSheetItemListener listener, String title) {
        // The sheet is already shown when it is returned; the caller may keep it to close it
        // later.
        ActionSheet sheet = new ActionSheet(context, title, items, listener);
        sheet.show();
        return sheet;
    }
}
