/*
 * Receives the push agent's unregister notice and does nothing with it; the manager reference is
 * only stored.
 */
package com.zalvono.xdb.push;

import com.umeng.message.IUmengUnregisterCallback;

class PushUnregisterCallback implements IUmengUnregisterCallback {
    final PushManager manager;

    PushUnregisterCallback(PushManager manager) {
        this.manager = manager;
    }

    @Override
    public void onUnregistered(String s) {

    }
}
