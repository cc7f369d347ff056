package com.zalvono.xdb.push;

import com.umeng.message.IUmengUnregisterCallback;

class PushUnregisterCallback implements IUmengUnregisterCallback {
    final PushManager manager;

    PushUnregisterCallback(PushManager pushAgent) {
        this.manager = pushAgent;
    }

    @Override
    public void onUnregistered(String s) {

    }
}
