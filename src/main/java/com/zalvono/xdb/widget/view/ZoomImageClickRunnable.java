/*
 * Runnable that fires the ZoomImageView's click; it is posted with a delay so that a double tap
 * can cancel it first.
 */
package com.zalvono.xdb.widget.view;

class ZoomImageClickRunnable implements Runnable {

    final ZoomImageView zoomImageView;

    ZoomImageClickRunnable( final ZoomImageView zoomImageView ){
        this.zoomImageView = zoomImageView;
    }

    @Override
    public void run() {
        zoomImageView.performClick();
    }
}
