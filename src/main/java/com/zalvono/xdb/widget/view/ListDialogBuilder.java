/*
 * Builds a modal dialog that shows a list of strings, sized to 85% of the screen width. setItems
 * inflates the layout, creates the dialog and wires the adapter and item listener, so it must be
 * called before show or dismiss, which would otherwise hit a null dialog. The dialog cannot be
 * closed by the back key or an outside touch, so the caller's item listener or a dismiss call is
 * the only way out.
 */
package com.zalvono.xdb.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.adapter.DialogListAdapter;

public class ListDialogBuilder {

    private Context context;
    private Dialog dialog;
    private LinearLayout contentLayout;
    private TextView titleView;
    /**
     * Default display, read once in the constructor and used later to size the content to the
     * screen width.
     */
    private Display display;
    private String[] items;
    private DialogListAdapter adapter;

    ListView listView;

    public ListDialogBuilder(Context context) {
        super();
        this.context = context;
        // 获取窗口管理器
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕尺寸
        display = wm.getDefaultDisplay();
    }

    /**
     * Each call inflates a new layout and creates a new Dialog, replacing the one kept by an
     * earlier call.
     */
    public ListDialogBuilder setItems(String[] items,
                                      AdapterView.OnItemClickListener listener) {

        this.items = items;
        View view = LayoutInflater.from(context).inflate(
                R.layout.list_view_dialog_layout, null);
        contentLayout = (LinearLayout) view.findViewById(R.id.dialog_ll);
        listView = (ListView) view.findViewById(R.id.dialog_lv);

        dialog = new Dialog(context, R.style.AlertDialogStyle);

        // Both outside touches and the back key are disabled, so the dialog closes only through
        // dismiss().
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(view);

        // Each string becomes one row; the listener gets the row position, which indexes into the
        // same array.
        adapter = new DialogListAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setFadingEdgeLength(0);
        listView.setOnItemClickListener(listener);
        // Width is 85% of the screen, truncated to whole pixels: a 1080-pixel-wide display gives
        // 918. Height wraps the list content.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(lp);
        return this;
    }


    public void show() {
        // Throws NullPointerException if setItems has not been called yet.
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
