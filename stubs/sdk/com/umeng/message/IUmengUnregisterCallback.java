/* Stand-in for the Umeng push SDK: callback for a finished unregistration. */
package com.umeng.message;

public interface IUmengUnregisterCallback {
	void onUnregistered(String deviceToken);
}
