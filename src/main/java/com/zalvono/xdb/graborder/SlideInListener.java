/*
 * First link of the refresh-hint animation chain: when the 500 ms slide-in ends, it calls
 * pauseHint, which holds the hint before it slides out.
 */
package com.zalvono.xdb.graborder;

import android.view.animation.Animation;

class SlideInListener implements Animation.AnimationListener {
    final GrabOrderFragment fragment;

    SlideInListener(GrabOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.pauseHint();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
