package com.zalvono.xdb.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载线程 */
class DownloadTask implements Runnable {
	final UpdateManager owner;

	DownloadTask(UpdateManager manager) {
		owner = manager;
	}

	@Override
	public void run() {
		try {
			URL url = new URL(owner.apkUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			int length = conn.getContentLength();//apk包大小
			InputStream is = conn.getInputStream();

			// UpdateManager's updateDir and apkPath. An existing apk is overwritten.
			File file = new File(owner.updateDir);
			if (!file.exists()) {
				file.mkdir();
			}
			File apkFile = new File(owner.apkPath);
			FileOutputStream fos = new FileOutputStream(apkFile);

			int count = 0;
			byte buf[] = new byte[1024];
			do {
				int numread = is.read(buf);//每次从输入流读取1024byte的数据到buf中
				// read() returns -1 at end of stream. Install is requested only then, so a
				// cancelled download never installs.
				if (numread <= 0) {
					// 下载完成
					owner.handler.sendEmptyMessage(UpdateManager.MSG_INSTALL);
					break;
				}
				count += numread;//每读一次，总数量更新
				// Percent of getContentLength(), so 512 of 1024 bytes gives 50.
				// Without a content length (-1) the percent stays 0.
				owner.progress = length > 0 ? (int) (((float) count / length) * 100) : 0;//总数量占apk包总大小的百分比
				// 更新进度
				owner.handler.sendEmptyMessage(UpdateManager.MSG_PROGRESS);
				// 写入文件
				fos.write(buf, 0, numread);
			} while (!owner.cancelled);// 点击取消就停止下载.

			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			// 下载失败
			owner.handler.sendEmptyMessage(-1);
		}
	}
}
