/*
 * Gets the push agent for a context, turns on its debug mode and attaches register and unregister
 * callbacks that each hold this manager.
 */
package com.zalvono.xdb.push;

import android.content.Context;

import com.zalvono.xdb.util.LogUtil;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;

public class PushManager {

    /**
     * Static, so each construction overwrites the agent and callbacks shared across the app.
     */
    public static PushAgent pushAgent;
    public static IUmengRegisterCallback registerCallback;
    public static IUmengUnregisterCallback unregisterCallback;

    public PushManager(Context context) {
        // 友盟消息推送
        pushAgent = PushAgent.getInstance(context);
        pushAgent.setDebugMode(true);

        LogUtil.logInfo("UmPushMsgManager", "UmPushMsgManager");

        // 注册推送服务,每次调用register方法都会回调该接口
        registerCallback = new PushRegisterCallback(this);
        pushAgent.setRegisterCallback(registerCallback);
        unregisterCallback = new PushUnregisterCallback(this);
        pushAgent.setUnregisterCallback(unregisterCallback);

    }
}
