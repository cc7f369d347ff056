/* Stand-in for the Umeng social share SDK, which can't be had here: shares go nowhere; each post reports its outcome through the caller's listener (200 when the platform's handler was added, 40000 when not). */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	/** One service per descriptor, so every caller with the same descriptor shares its content. */
	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService(descriptor);
			services.put(descriptor, service);
		}
		return service;
	}
}
