/*
 * Builds a bottom-anchored dialog entirely in code: a vertical column of text rows, each made by
 * addRow, with taps routed through ItemClick, which dismisses the dialog before calling the
 * listener. Choices report their place in items counting from 1; the cancel row carries position 0
 * and no listener, so it only closes the sheet. Callers construct it, then call show().
 */
package com.zalvono.xdb.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of choices at the bottom of the screen, with an optional title above them and a cancel
 * row below. Tapping a choice closes the sheet and reports its 1-based position.
 */
public class ActionSheet {

	private final Dialog dialog;

	public ActionSheet(Context context, String title, String[] items, ActionSheetItemListener listener) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.parseColor("#F2F2F2"));
		// A null or empty title adds no row, and a title row gets no click listener, so tapping it
		// does nothing.
		if (title != null && !title.isEmpty()) {
			addRow(context, layout, title, Color.GRAY, null);
		}
		for (int i = 0; i < items.length; i++) {
			// i + 1 gives 1-based positions: items {"Copy", "Delete"} report 1 and 2.
			addRow(context, layout, items[i], Color.parseColor("#333333"), new ItemClick(listener, i + 1));
		}
		addRow(context, layout, "取消", Color.parseColor("#E53935"), new ItemClick(null, 0));
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		// Bottom gravity with full width and wrap-content height pins the sheet to the lower
		// screen edge, exactly as tall as its rows.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void addRow(Context context, LinearLayout layout, String text, int color, View.OnClickListener click) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setTextColor(color);
		row.setTextSize(16);
		row.setGravity(Gravity.CENTER);
		row.setBackgroundColor(Color.WHITE);
		// 14 dp turned into pixels: at density 2.0 this is 28 px on every side.
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The 1 px bottom margin lets the layout's grey background show between the white rows as
		// a divider line.
		lp.bottomMargin = 1;
		if (click != null) {
			row.setOnClickListener(click);
		}
		layout.addView(row, lp);
	}

	public ActionSheet show() {
		dialog.show();
		return this;
	}

	public void close() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private class ItemClick implements View.OnClickListener {
		private final ActionSheetItemListener listener;
		private final int position;

		ItemClick(ActionSheetItemListener listener, int position) {
			this.listener = listener;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The sheet is dismissed before the listener runs, and this happens for the cancel row
			// too, whose listener is null.
			close();
			if (listener != null) {
				listener.onItemClick(position);
			}
		}
	}

	/**
	 * Hears which choice was tapped: 1 for the first.
	 */
	public interface ActionSheetItemListener {
		void onItemClick(int position);
	}
}
