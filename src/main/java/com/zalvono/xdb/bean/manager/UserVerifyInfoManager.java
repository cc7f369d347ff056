/*
 * Holds the one UserVerifyInfo the app edits during verification, in a synchronized lazily created
 * singleton. It starts with a fresh empty object, setUserVerifyInfo swaps in another, and
 * isUserNUull reports whether any required item is still missing.
 */
package com.zalvono.xdb.bean.manager;

import com.zalvono.xdb.bean.UserVerifyInfo;

public class UserVerifyInfoManager {

	private static UserVerifyInfoManager userVerifyInfoManager;
	private UserVerifyInfo userVerifyInfo;

	private UserVerifyInfoManager() {
		// Starting with a non-null object lets isUserNUull call getters straight away; after
		// setUserVerifyInfo(null) that check would throw NullPointerException.
		userVerifyInfo = new UserVerifyInfo();
	}

	public synchronized static UserVerifyInfoManager getInstance() {
		if (userVerifyInfoManager == null) {
			userVerifyInfoManager = new UserVerifyInfoManager();
		}
		return userVerifyInfoManager;
	}

	//认证的基础信息
	public UserVerifyInfo getUserVerifyInfo() {
		return userVerifyInfo;
	}
	
	//认证的基础信息
	public void setUserVerifyInfo(UserVerifyInfo userVerifyInfo) {
		this.userVerifyInfo = userVerifyInfo;
	}
	
	/**
	 * 判断用户认证信息是否有未填写的值
	 * 
	 * @return 任一信息为null（或服务区域为0）时返回true
	 */
	public boolean isUserNUull() {
		// True if any of the eleven reference fields is null or service_zone_id is 0. An empty
		// string counts as filled, so only unset values make it true.
		return userVerifyInfo.getBrief() == null || userVerifyInfo.getIdCardFront() == null
		|| userVerifyInfo.getIdCardBack() == null|| userVerifyInfo.getProfile() == null 
		|| userVerifyInfo.getChannel_name() == null || userVerifyInfo.getChannel_type() == null 
		|| userVerifyInfo.getEmail()== null || userVerifyInfo.getFix_phone() == null
		|| userVerifyInfo.getName()== null || userVerifyInfo.getService_zone_id() == 0 
				|| userVerifyInfo.getWork_age() == null
		|| userVerifyInfo.getWork_verification()== null;
	}

}
