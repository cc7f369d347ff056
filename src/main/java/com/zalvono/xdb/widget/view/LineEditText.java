/*
 * Removes the default background and, after the text is drawn, paints a 2 px line in the hint
 * colour read once at construction.
 */
package com.zalvono.xdb.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An input field drawn as a line under its text instead of a box.
 */
public class LineEditText extends EditText {

    private final Paint linePaint = new Paint();

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(getCurrentHintTextColor());
        linePaint.setStrokeWidth(2);
        setBackgroundDrawable(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Offsets by the scroll position because the canvas moves with scrolled text; the line
        // stays on the last pixel row of the visible area.
        int y = getHeight() - 1 + getScrollY();
        canvas.drawLine(getScrollX(), y, getScrollX() + getWidth(), y, linePaint);
    }
}
