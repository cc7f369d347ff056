/*
 * Last link of the refresh-hint animation chain: when the slide-out ends, it sets refreshHintView
 * to GONE, leaving the hint hidden until GrabListRefresher shows it again.
 */
package com.zalvono.xdb.graborder;

import android.view.View;
import android.view.animation.Animation;

class SlideOutHideListener implements Animation.AnimationListener {
    final GrabOrderFragment fragment;

    SlideOutHideListener(GrabOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.refreshHintView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
