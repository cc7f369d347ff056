/* Stand-in for the Umeng social share SDK, which can't be had here: shares go nowhere; each post reports its outcome through the caller's listener (200 when the platform's handler was added, 40000 when not). */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
