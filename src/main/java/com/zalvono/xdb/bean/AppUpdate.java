/*
 * Gson shape of the update reply. Fields are read-only and named as the server's JSON keys, so
 * renaming one breaks parsing.
 */
package com.zalvono.xdb.bean;

/**
 * Reply of version/app_update.do: the latest version, whether it must be installed, where the
 * archive is and what changed.
 */
public class AppUpdate extends CommonResult {
	private UpdateInfo data;

	public UpdateInfo getData() {
		return data;
	}

	public class UpdateInfo {
		private String latest_version;
		/**
		 * A missing key leaves this false, so an absent flag reads as not forced.
		 */
		private boolean force_update;
		private String download_url;
		private String update_desc;

		public String getLatest_version() {
			return latest_version;
		}

		public boolean getForce_update() {
			return force_update;
		}

		public String getDownload_url() {
			return download_url;
		}

		public String getUpdate_desc() {
			return update_desc;
		}
	}
}
