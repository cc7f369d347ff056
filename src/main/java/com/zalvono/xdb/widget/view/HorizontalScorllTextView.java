/*
 * A single-line TextView set to marquee without end (repeat limit -1); setScrollText also selects
 * the view, because the platform runs a marquee only on a selected or focused view.
 */
package com.zalvono.xdb.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 横向循环滚动的文字（跑马灯）
 */
public class HorizontalScorllTextView extends TextView {

	public HorizontalScorllTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * 设置滚动的文字并开始滚动
	 */
	public void setScrollText(String text) {
		setText(text);
		setSelected(true);
	}
}
