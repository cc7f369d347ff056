/*
 * Runs the in-app update flow. showUpdateDialog stores the apk URL, force flag and message, then
 * shows a one-button prompt for forced updates or a download/skip prompt otherwise. Choosing
 * download opens a progress dialog and runs DownloadTask on a new thread. DownloadTask writes to
 * apkPath, checks the cancelled flag, and posts codes to handler, whose UpdateHandler updates the
 * progress views or calls installApk. installApk launches the installer only when the package name
 * and signer set match the running app.
 */
package com.zalvono.xdb.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.util.DialogUtil;
import com.zalvono.xdb.widget.view.CustomDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateManager implements View.OnClickListener {

	/**
	 * Message codes that DownloadTask posts to handler. A failure uses -1 directly.
	 */
	static final int MSG_PROGRESS = 1;
	static final int MSG_INSTALL = 2;

	/**
	 * DownloadTask writes to these paths too. They lie in the app's own folder, so the archive that
	 * passed the signer check is the one handed to the installer.
	 */
	final String updateDir;
	final String apkPath;
	private Context context;
	// 提示语
	private String updateInfo;
	// 是否强制更新
	private boolean forceUpdate;
	// 用来保存apk文件下载地址
	String apkUrl;
	// 下载线程
	private Thread downloadThread;
	ProgressBar progressBar;
	TextView progressText;
	CustomDialog downloadDialog;
	CustomDialog promptDialog;
	/**
	 * progress is a percent from 0 to 100, written by the download thread. cancelled is set by
	 * onClick and checked by the download loop after each chunk.
	 */
	int progress;
	boolean cancelled = false;

	Handler handler = new UpdateHandler(this);

	private Runnable downloadTask = new DownloadTask(this);

	/** 构造方法 */
	public UpdateManager(Context context) {
		this.context = context;
		updateDir = context.getExternalFilesDir(null) + "/updateApk/";
		apkPath = updateDir + "xdb.apk";
	}

	/** 如果有老版本的apk安装包则删除 */
	public void deleteApk() {
		File file = new File(apkPath);
		if (file.exists()) {
			file.delete();
		}
	}

	/** 显示升级弹出框 */
	public void showUpdateDialog(String apkUrl, boolean forceUpdate,
			String updateInfo) {
		this.forceUpdate = forceUpdate;
		this.apkUrl = apkUrl;
		this.updateInfo = updateInfo;
		showPromptDialog();
	}

	/** 显示提示更新对话框 */
	private void showPromptDialog() {
		if (forceUpdate) {
			promptDialog = DialogUtil.showTitledConfirm(context, "更新提示",
					updateInfo, new ForceDownloadListener(this), "立即下载升级");
		} else {
			promptDialog = DialogUtil.showTwoButtonTitleDialog(context, "更新提示",
					updateInfo, new OptionalDownloadListener(this), new SkipUpdateListener(this), "暂不升级",
					"立即下载升级");
		}
	}

	/** 显示下载对话框 */
	protected void showDownloadDialog() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.update_download, null);
		progressBar = (ProgressBar) view.findViewById(R.id.downLoadPB);
		progressText = (TextView) view.findViewById(R.id.downLoadNum);
		if (forceUpdate) {
			// A forced update shows no button, so it cannot be cancelled. The optional dialog
			// passes this class as its listener.
			downloadDialog = DialogUtil.showViewDialogNoButton(context, view,
					"版本更新下载中");
		} else {
			downloadDialog = DialogUtil.showViewDialog(context, view,
					"版本更新下载中", this);
		}
		startDownload();
	}

	/** 开线程进行文件下载 */
	private void startDownload() {
		// Each call makes a new Thread, but it reuses the same DownloadTask instance and the same
		// cancelled flag.
		downloadThread = new Thread(downloadTask);
		downloadThread.start();
	}

	/** 安装apk */
	protected void installApk() {
		File apkfile = new File(apkPath);
		if (!apkfile.exists()) {
			return;
		}
		if (!hasSameSigner(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		// NEW_TASK is needed because context may not be an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(i);
	}

	/** 校验安装包与当前应用的包名及签名一致 */
	private boolean hasSameSigner(File apkfile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Compared as sets, so order is ignored: an archive signed {A, B} matches an install
			// signed {B, A}, but not one signed {A}.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 取消下载
	@Override
	public void onClick(View v) {
		// The download stops only after the current chunk is written. No install message follows,
		// and the partial file stays at apkPath.
		downloadDialog.close();
		cancelled = true;
		 //设置取消状态
	}

}
