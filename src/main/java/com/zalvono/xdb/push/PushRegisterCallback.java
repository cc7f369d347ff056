/*
 * Copies the id the push agent reports after each registration into the static
 * AppContext.deviceToken; the held manager is not read.
 */
package com.zalvono.xdb.push;

import com.umeng.message.IUmengRegisterCallback;
import com.zalvono.xdb.AppContext;

class PushRegisterCallback implements IUmengRegisterCallback {

    final PushManager manager;

    PushRegisterCallback(PushManager manager) {
        this.manager = manager;
    }

    @Override
    public void onRegistered(String pushId) {
        AppContext.deviceToken = pushId;
    }
}
