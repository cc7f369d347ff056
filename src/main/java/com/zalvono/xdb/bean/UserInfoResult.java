/*
 * Read-only Gson bean; the field names are the JSON keys.
 */
package com.zalvono.xdb.bean;

/**
 * The "my" tab summary: name, verification state, points, coins and whether today's sign-in is
 * still open. Values are strings, as the tab shows them as they come.
 */
public class UserInfoResult extends CommonResult {

	private UserInfo data;

	public UserInfo getData() {
		return data;
	}

	public class UserInfo {
		private String name;
		/** "0" not verified, "1" verified, "-1" in review. */
		private String verify;
		/**
		 * The point and coin figures are strings: parse them before arithmetic. A missing key
		 * gives null, not zero.
		 */
		private String points_changes;
		private String rCoin;
		private String point;
		/** "true" while today's sign-in is still open. */
		private String signInAvailable;
		private String profile;

		public String getName() {
			return name;
		}

		public String getVerify() {
			return verify;
		}

		public String getPoints_changes() {
			return points_changes;
		}

		/**
		 * The getter is named getrCoin after the field rCoin; Gson reads the field, not the
		 * getter.
		 */
		public String getrCoin() {
			return rCoin;
		}

		public String getPoint() {
			return point;
		}

		/**
		 * Compare with "true".equals, so a null value reads as closed.
		 */
		public String getSignInAvailable() {
			return signInAvailable;
		}

		public String getProfile() {
			return profile;
		}
	}
}
