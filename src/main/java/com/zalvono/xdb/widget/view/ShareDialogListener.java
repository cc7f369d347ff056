/*
 * Post-share callback for ShareDialog. Every completion code is logged, and one specific error
 * code also triggers a toast asking the user to install QQ.
 */
package com.zalvono.xdb.widget.view;

import com.zalvono.xdb.util.LogUtil;
import com.zalvono.xdb.util.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareDialogListener implements SocializeListeners.SnsPostListener {

    final ShareDialog shareDialog;

    ShareDialogListener( final ShareDialog shareDialog ){
        this.shareDialog = shareDialog;
    }
    @Override
    public void onStart() {

    }

    @Override
    public void onComplete(SHARE_MEDIA platform,int eCode, SocializeEntity entity) {
        // 分享出错，所有的错误码及其含义请参照友盟错误码表
        if (eCode == 40002) {
            // Shown only for this single code; every other failure is only logged.
            ToastUtil.showToast("未安装QQ,请下载QQ后进行分享");
        }
        LogUtil.logInfo("onComplete", "eCode:" + eCode);
    }
}
