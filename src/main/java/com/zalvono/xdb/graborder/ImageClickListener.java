/*
 * Opens the full-image viewer for a tapped image unless the order screen is in catch mode. The
 * view's tag must hold the image as a String, which is passed on under the key "image".
 */
package com.zalvono.xdb.graborder;

import android.os.Bundle;
import android.view.View;

import com.zalvono.xdb.widget.activity.ImageShowerActivity;

/**
 * Handles image click events for preview navigation.
 */
class ImageClickListener implements View.OnClickListener {

    final OrderDetailActivity activity;

    ImageClickListener(OrderDetailActivity activity) {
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
