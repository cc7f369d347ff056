/*
 * Gesture listener for ZoomImageView that toggles zoom on double tap and defers single-tap clicks.
 * A single tap schedules the view's click runnable for 300 ms later, and a double tap cancels it
 * so it is not also treated as a click. A double tap inside the displayed image switches between
 * the initial scale and twice that scale, centered on the tap point.
 */
package com.zalvono.xdb.widget.view;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ZoomImageView zoomImageView;

    ZoomGestureListener(final ZoomImageView zoomImageView) {
        this.zoomImageView = zoomImageView;
    }

    // 双击
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        /*
         *  双击的第二下Touch down时将单击的消息去掉，否则双击后还会执行单击
         */
        zoomImageView.removeCallbacks(zoomImageView.clickRunnable);
        // Maps the image bounds through the current matrix to get the on-screen rectangle, so only
        // taps on the visible image zoom.
        RectF rect = new RectF();
        zoomImageView.matrix.mapRect(rect, zoomImageView.imageRect);
        if (rect.contains(e.getX(), e.getY())) {
            // Checks whether the view is at its initial scale by their ratio equalling exactly
            // 1.0, which holds after a reset since currentScale is then set to initScale itself.
            if (zoomImageView.currentScale / zoomImageView.initScale == 1.0F) {
                // Zooms in to 2x the initial scale: with initScale 0.5 and currentScale 0.5 the
                // factor is 0.5*4/2/0.5 = 2, and currentScale becomes 1.0.
                zoomImageView.matrix.postScale(zoomImageView.initScale * 4 / 2 / zoomImageView.currentScale, zoomImageView.initScale * 4 / 2 / zoomImageView.currentScale, e.getX(), e.getY());
                zoomImageView.currentScale = zoomImageView.initScale * 4 / 2;
            } else {
                // Any other scale returns to the initial one: from currentScale 1.0 back to
                // initScale 0.5 the factor is 0.5.
                zoomImageView.matrix.postScale(zoomImageView.initScale / zoomImageView.currentScale, zoomImageView.initScale / zoomImageView.currentScale, e.getX(), e.getY());
                zoomImageView.currentScale = zoomImageView.initScale;
            }
            zoomImageView.invalidate();
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // The 300 ms delay leaves room for a second tap to arrive and cancel the click in
        // onDoubleTap.
        zoomImageView.postDelayed(zoomImageView.clickRunnable, 300);
        return false;
    }
}
