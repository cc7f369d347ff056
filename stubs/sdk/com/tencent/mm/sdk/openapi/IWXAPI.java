// Stand-in for the WeChat SDK's IWXAPI (billing): only the members the app calls. WeChat can't
// be reached here; see WXAPIFactory for what it answers.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	/**
	 * WeChat's own sendReq takes any BaseReq.
	 */
	boolean sendReq(PayReq req);
}
