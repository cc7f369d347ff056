/*
 * Second link of the refresh-hint animation chain: when the 1000 ms hold started by pauseHint
 * ends, it starts slideOutHint on the same fragment.
 */
package com.zalvono.xdb.graborder;

import android.view.animation.Animation;

class PauseListener implements Animation.AnimationListener {
    final GrabOrderFragment fragment;

    PauseListener(GrabOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.slideOutHint();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
