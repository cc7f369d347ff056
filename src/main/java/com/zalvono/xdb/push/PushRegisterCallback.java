package com.zalvono.xdb.push;

import com.umeng.message.IUmengRegisterCallback;

class PushRegisterCallback implements IUmengRegisterCallback {

    final PushManager manager;

    PushRegisterCallback(PushManager pushAgent) {
        this.manager = pushAgent;
    }

    @Override
    public void onRegistered(String pushId) {

    }
}
