/*
 * Gson shape of the sign-in reply; data holds the day's points as a string and a list of dated
 * entries, null when absent.
 */
package com.zalvono.xdb.bean;

import java.util.List;

/**
 * The answer to a sign-in: the points given today and the days of this month signed in.
 */
public class SignInHistoryResult extends CommonResult {

	private SignInData data;

	public SignInData getData() {
		return data;
	}

	public class SignInData {
		private String pointToday;
		private List<SignInHistory> signInHistory;

		public String getPointToday() {
			return pointToday;
		}

		public List<SignInHistory> getSignInHistory() {
			return signInHistory;
		}
	}

	public class SignInHistory {
		/** "yyyy-MM-dd", possibly followed by a time. */
		private String date;

		/**
		 * The day part is always the first ten characters, since yyyy-MM-dd has ten.
		 */
		public String getDate() {
			return date;
		}
	}
}
