/*
 * Opens the full-image viewer for a tapped preview while the order screen's catchMode is false, by
 * reading the view's tag as a String and passing it as "image". In catch mode clicks are ignored.
 */
package com.zalvono.xdb.graborder;

import android.os.Bundle;
import android.view.View;

import com.zalvono.xdb.widget.activity.ImageShowerActivity;

/**
 * Handles image preview click events.
 */
class ImagePreviewClickListener implements View.OnClickListener {

    final OrderDetailActivity activity;

    ImagePreviewClickListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.catchMode) {
            Bundle bundle = new Bundle();
            bundle.putString("image", (String) view.getTag());
            activity.navigateTo(ImageShowerActivity.class, bundle);
        }
    }
}
