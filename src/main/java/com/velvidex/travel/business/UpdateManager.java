package com.velvidex.travel.business;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.velvidex.travel.R;
import com.velvidex.travel.utils.DataUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: 服务器版本高于本地版本时提示更新, 下载安装包时在通知栏显示进度, 下载完成后打开安装.
 * forced 为 1 时必须更新: 对话框不能关闭, 下载进度也显示在对话框里.
 */
public class UpdateManager {

	private static final String CHANNEL_ID = "app_update";
	private static final int NOTIFICATION_ID = 0x7570;
	private static final int MSG_PROGRESS = 1;
	private static final int MSG_DONE = 2;
	private static final int MSG_FAILED = 3;

	private final Context context;
	private final boolean forced;
	private final int serverVersion;
	private final int localVersion;
	private final String apkUrl;

	private Dialog dialog;
	private ProgressBar pbDialog;
	private View btnPositive;
	private View btnNegative;
	private NotificationManager notificationManager;
	private Notification.Builder notificationBuilder;
	private RemoteViews remoteViews;

	/** 下载线程的进度和结果在主线程处理 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS:
				showProgress(msg.arg1);
				break;
			case MSG_DONE:
				notificationManager.cancel(NOTIFICATION_ID);
				install((File) msg.obj);
				break;
			case MSG_FAILED:
				notificationManager.cancel(NOTIFICATION_ID);
				Toast.makeText(context, "新版本下载失败", Toast.LENGTH_SHORT).show();
				// 必须更新时可以再试
				if (forced) {
					pbDialog.setVisibility(View.GONE);
					btnPositive.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context, int forced, int serverVersion,
			int localVersion, String apkUrl) {
		this.context = context;
		this.forced = forced == 1;
		this.serverVersion = serverVersion;
		this.localVersion = localVersion;
		this.apkUrl = apkUrl;
	}

	/**
	 * 有新版本时显示更新对话框
	 */
	public void checkUpdate() {
		if (serverVersion <= localVersion) {
			return;
		}
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_download_app);
		String message = DataUtils.getInstance().getPreferences("appUpdateMessage", null);
		((TextView) dialog.findViewById(R.id.tv_content)).setText(
				TextUtils.isEmpty(message) ? "发现新版本, 是否现在更新?" : message);
		pbDialog = (ProgressBar) dialog.findViewById(R.id.pb_update_progress);
		pbDialog.setVisibility(View.GONE);
		btnPositive = dialog.findViewById(R.id.btn_positive);
		btnNegative = dialog.findViewById(R.id.btn_negative);
		if (forced) {
			dialog.setCancelable(false);
			btnNegative.setVisibility(View.GONE);
		}
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (forced) {
					btnPositive.setVisibility(View.GONE);
					pbDialog.setProgress(0);
					pbDialog.setVisibility(View.VISIBLE);
				} else {
					dialog.dismiss();
				}
				download();
			}
		});
		dialog.show();
	}

	/** 在后台线程下载安装包 */
	private void download() {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification);
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(
					CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
			notificationBuilder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			notificationBuilder = new Notification.Builder(context);
		}
		notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
				.setContent(remoteViews).setOngoing(true);
		showProgress(0);

		final File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = new File(dir != null ? dir : context.getFilesDir(), "update.apk");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					InputStream in = null;
					OutputStream out = null;
					try {
						conn.setConnectTimeout(15 * 1000);
						conn.setReadTimeout(30 * 1000);
						int total = conn.getContentLength();
						in = conn.getInputStream();
						out = new FileOutputStream(apk);
						byte[] buffer = new byte[8192];
						int len, count = 0, lastPercent = 0;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
							count += len;
							int percent = total > 0 ? (int) (count * 100L / total) : 0;
							if (percent != lastPercent) {
								lastPercent = percent;
								handler.obtainMessage(MSG_PROGRESS, percent, 0).sendToTarget();
							}
						}
					} finally {
						if (out != null) {
							out.close();
						}
						if (in != null) {
							in.close();
						}
						conn.disconnect();
					}
					handler.obtainMessage(MSG_DONE, apk).sendToTarget();
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_FAILED);
				}
			}
		}).start();
	}

	private void showProgress(int percent) {
		remoteViews.setProgressBar(R.id.update_notification_progressbar, 100, percent, false);
		remoteViews.setTextViewText(R.id.notification_title, "正在下载新版本 " + percent + "%");
		notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
		if (forced) {
			pbDialog.setProgress(percent);
		}
	}

	/** 打开安装界面 */
	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// 新系统不允许把 file:// 地址交给别的应用, 改由浏览器下载安装
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
