/*
 * Timer task that resets MainActivity.exitPending, ending the window in which a second back press
 * exits.
 */
package com.zalvono.xdb.main;

import java.util.TimerTask;

class ClearFlagTask extends TimerTask {

    final MainActivity activity;

    ClearFlagTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 两秒内未再次按返回键
        MainActivity.exitPending = false;
    }
}
