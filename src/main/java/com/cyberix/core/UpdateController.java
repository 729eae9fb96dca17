/*
 * Runs a client update in steps. start shows a prompt that cannot be cancelled, and its buttons go
 * to separate listener classes. startDownload shows a 0 to 100 progress dialog and streams the apk
 * on a worker thread into the app folder. The worker reports through handler: message 1 after each
 * chunk and 2 when the file is complete. On any error it dismisses the dialog and calls
 * listener.onCancel on the handler's thread. The cancelled flag is volatile because it is set on
 * one thread and read by the download loop on another. The static helpers each act on the owner
 * passed to them.
 */
package com.cyberix.core;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The client's self-update: asks whether to update, downloads the apk into the app folder with a
 * progress dialog, and hands it to the installer.
 */
public final class UpdateController {
	private final Context context;
	private final String apkUrl;
	private final String version;
	private final File apkFile;
	private final Handler handler;
	private AlertDialog updateDialog;
	private volatile boolean cancelled;
	DownloadListener listener;
	ProgressDialog progressDialog;
	int progress;

	public UpdateController(Context context, String apkUrl, String version) {
		this.context = context;
		this.apkUrl = apkUrl;
		this.version = version;
		// The file takes the URL's last path segment: a URL ending in /mahjong.apk saves to
		// mahjong.apk in GameConfig.message, and a URL with no slash keeps the whole string
		// because lastIndexOf returns -1.
		this.apkFile = new File(GameConfig.message, apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
		this.handler = new DownloadHandler(this);
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void start() {
		updateDialog = new AlertDialog.Builder(context).setTitle("发现新版本 " + version)
				.setMessage("是否更新客户端?")
				.setPositiveButton("更新", new ConfirmClickListener(this))
				.setNegativeButton("取消", new CancelClickListener(this))
				.setCancelable(false).create();
		updateDialog.show();
	}

	public void showUpdateDialog() {
		if (updateDialog != null && !updateDialog.isShowing()) {
			updateDialog.show();
		}
	}

	/**
	 * The dialog is shown again only if one exists and is hidden, so repeated calls don't stack
	 * it.
	 */
	public void showDownloadProgress() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	void startDownload() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("正在下载更新");
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DismissClickListener(this));
		progressDialog.show();
		new Thread() {
			public void run() {
				download();
			}
		}.start();
	}

	private void download() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
			connection.setConnectTimeout(10000);
			int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(apkFile);
			byte[] buffer = new byte[4096];
			int done = 0;
			// The loop ends at end of stream or on a cancel, but a cancel is only seen between
			// reads, so a blocked read finishes first.
			for (int n; !cancelled && (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				done += n;
				// The long arithmetic keeps done * 100 from overflowing on large files, so
				// 3,000,000 of 6,000,000 bytes gives 50. Without a content length, progress stays
				// 0.
				progress = length > 0 ? (int) (done * 100L / length) : 0;
				handler.sendEmptyMessage(1);
			}
			out.close();
			in.close();
			// A cancelled download sends no message 2, so that message always means the whole
			// stream was written.
			if (!cancelled) {
				handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			Logger.log("download apk err: " + e.toString());
			// Posting keeps the dialog and listener calls on the handler's thread, and the
			// listener must be set by then.
			handler.post(new Runnable() {
				public void run() {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					listener.onCancel();
				}
			});
		}
	}

	static void resetUpdate(UpdateController owner) {
		owner.cancelled = true;
	}

	static void clearProgressDialog(UpdateController owner) {
		owner.progressDialog = null;
	}

	static void installApk(UpdateController owner) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uri.fromFile gives a file URI for the saved apk. If the installer fails to start, the
		// error is only logged.
		intent.setDataAndType(Uri.fromFile(owner.apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			owner.context.startActivity(intent);
		} catch (Exception e) {
			Logger.log("install apk err: " + e.toString());
		}
	}
}
