package com.zalvono.xdb.update;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
	final UpdateManager owner;

	UpdateHandler(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Code 1 is a progress tick, code 2 is end of stream and code -1 a failed download. All are
		// sent by DownloadTask and handled on the handler's thread.
		switch (msg.what) {
		// 正在下载
		case UpdateManager.MSG_PROGRESS:
			// 设置进度条位置
			owner.progressBar.setProgress(owner.progress);//设置下载完成的百分比
			owner.progressText.setText(owner.progress+"%");
			break;
		// 下载完成
		case UpdateManager.MSG_INSTALL:
			owner.installApk();
			break;
		// 下载失败
		case -1:
			owner.progressText.setText("下载失败");
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
