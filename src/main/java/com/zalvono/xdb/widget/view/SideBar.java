/*
 * Draws LETTERS as evenly spaced rows down the view and turns the touch's y into a row index. The
 * chosen index, shared by onDraw and onTouchEvent, paints the touched letter red. The listener and
 * the overlay hear only when the finger enters a new row, and lifting or cancelling clears the
 * choice and hides the overlay.
 */
package com.zalvono.xdb.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter bar beside the city list: "热" (hot cities), A to Z and "#". Touching or sliding over
 * it reports the letter under the finger and shows it in the overlay text view until the finger
 * lifts.
 */
public class SideBar extends View {

    public interface OnLetterChangedListener {
        void onLetterSelected(String letter);
    }

    static final String[] LETTERS = { "热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    private OnLetterChangedListener listener;
    private TextView overlay;
    private int chosen = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 sp, so it follows the user's font-size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x66, 0x66, 0x66));
            // The baseline sits a quarter row above each row's bottom: with 20 px rows, the first
            // letter's baseline is at 15.
            canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * (i + 1) - rowHeight / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a 560 px view the rows are 20 px, so y = 100 gives 5, "E". The cast truncates
        // toward zero, so a y less than one row above the top still gives 0. A y at or below the
        // bottom gives 28 or more, which is ignored.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chosen = -1;
                if (overlay != null) {
                    overlay.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                if (index != chosen && index >= 0 && index < LETTERS.length) {
                    chosen = index;
                    if (listener != null) {
                        listener.onLetterSelected(LETTERS[index]);
                    }
                    if (overlay != null) {
                        overlay.setText(LETTERS[index]);
                        overlay.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        invalidate();
        // Always true, so the view keeps getting the move and up events of a gesture it started.
        return true;
    }
}
