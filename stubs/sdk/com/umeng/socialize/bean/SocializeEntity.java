/* Stand-in for the Umeng social share SDK, which can't be had here: shares go nowhere; each post reports its outcome through the caller's listener (200 when the platform's handler was added, 40000 when not). */
package com.umeng.socialize.bean;

/** What a post was about: the service descriptor, the text and the platform. */
public class SocializeEntity {
	public final String descriptor;
	public final String content;
	public final SHARE_MEDIA platform;

	public SocializeEntity(String descriptor, String content, SHARE_MEDIA platform) {
		this.descriptor = descriptor;
		this.content = content;
		this.platform = platform;
	}
}
