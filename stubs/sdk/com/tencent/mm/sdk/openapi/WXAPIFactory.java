// Stand-in for the WeChat SDK's WXAPIFactory (billing). The api it makes answers from the device's
// package manager whether WeChat is installed (here it is not, unless a test installs the package),
// and never pays: sendReq hands the request to no one and answers false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return isWXAppInstalled();
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean isWXAppSupportAPI() {
				// Only checks that WeChat is installed, whereas the WeChat SDK also checks that
				// the installed version supports the API.
				return isWXAppInstalled();
			}

			@Override
			public boolean sendReq(PayReq req) {
				return false;
			}
		};
	}
}
