/*
 * Refreshes imageRect on every touch and then hands the event to a GestureDetector running
 * ZoomGestureListener. When drawing, matrix is applied on top of the image matrix.
 * ZoomGestureListener and ZoomImageClickRunnable are built with this view and can reach its
 * package-visible fields.
 */
package com.zalvono.xdb.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image view that zooms its picture on a double tap (ZoomGestureListener) and clicks on a
 * single tap, a moment later so that a double tap can take it back (ZoomImageClickRunnable).
 * The picture is first fitted as the scale type says; matrix then scales the drawn picture on top
 * of that, so initScale is 1 and imageRect is the fitted picture's place in the view.
 */
public class ZoomImageView extends ImageView {
    Runnable clickRunnable = new ZoomImageClickRunnable(this);
    Matrix matrix = new Matrix();
    RectF imageRect = new RectF();
    float initScale = 1.0F;
    float currentScale = 1.0F;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ZoomGestureListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() != null) {
            // The drawable bounds, mapped through the image matrix (the scale-type fit) and
            // shifted by the padding, give the picture's rectangle in view coordinates; with no
            // drawable the whole view is used.
            imageRect.set(getDrawable().getBounds());
            getImageMatrix().mapRect(imageRect);
            imageRect.offset(getPaddingLeft(), getPaddingTop());
        } else {
            imageRect.set(0, 0, getWidth(), getHeight());
        }
        gestureDetector.onTouchEvent(event);
        // Always true, so every event of a gesture arrives here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Save and restore keep matrix from reaching the view's later drawing.
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restore();
    }
}
