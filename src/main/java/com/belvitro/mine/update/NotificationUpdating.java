/*
 * Shows a progress notification for an app-update download and drives it from messages that a
 * background download thread sends back. startDownload prepares the Handler, stores the context,
 * URL and save path, posts a notification built from a custom RemoteViews layout, deletes any old
 * file and starts ClientUpdateThreadUtils with that handler. Each message carries "size", "total",
 * "iserror" and "message". A progress value below 100 updates the bar, while 100 or more tears
 * everything down and launches InstallAPK. An error shows a toast and tears down. One shared
 * instance comes from getInstance, and exit clears the manager, notification and thread, so
 * isDownloading then reports false.
 */
package com.belvitro.mine.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.mine.R;

import java.io.File;

public class NotificationUpdating {
	/**
	 * Compared with the running package name in init to choose the logo and app name; any other
	 * package gets logo id 0 and an empty name.
	 */
	private static String MERCHANT_NAME = "com.belvitro.flashshop.merchant";
	private static String NAME = "com.belvitro.flashshop";
	private Context mContext;
	private String mChannelId = "my_channel_01";				// 渠道
	private RemoteViews mRemoteViews;
	private Handler mHandler;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private ClientUpdateThreadUtils mClientThread;
	private String mClientUrl;
	private String mClientPath;

	/**
	 * The same id is used for every notify and cancel, so a new download replaces the notification
	 * of an earlier one.
	 */
	private final int NOTIFICATION_ID = 101;

	public NotificationUpdating() {}

	/**
	 * The JVM initialises this holder class once, on first access, so the instance is created only
	 * when getInstance is first called.
	 */
	private static class InstanceHolder {
		private static NotificationUpdating instance = new NotificationUpdating();
	}

	public static NotificationUpdating getInstance() {
		return InstanceHolder.instance;
	}

	// 开始下载
	public void startDownload(Context context, String url, String savePath) {
		// The handler must exist before startDownload() hands it to the download thread; a handler
		// left from an earlier run is reused.
		initHandler();
		mContext = context;
		mClientUrl = url;
		mClientPath = savePath;
		init();
		startDownload();
	}

	// 启动通知
	private void init() {
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (mNotificationManager == null) {
			return;
		}
		mNotificationManager.cancel(NOTIFICATION_ID);	// 初始化同时，移除之前的通知

		String packageName = mContext.getPackageName();
		int logoId = 0;
		String appName = "";
		// For example, a package equal to MERCHANT_NAME gets the merchant logo and
		// merchant_app_name, and the upgrading text becomes upgrading + that name.
		if (packageName.equals(MERCHANT_NAME)) {
			logoId = R.mipmap.about_merchant_logo;
			appName = mContext.getString(R.string.merchant_app_name);
		} else if (packageName.equals(NAME)) {
			logoId = R.mipmap.about_logo;
			appName = mContext.getString(R.string.app_name);
		}

		mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.layout_notification_updating);
		mRemoteViews.setImageViewResource(R.id.app_iv, logoId);
		mRemoteViews.setTextViewText(R.id.app_name_tv, appName);
		mRemoteViews.setTextViewText(R.id.upgrading_tv, mContext.getString(R.string.upgrading) + appName);
		mRemoteViews.setTextViewText(R.id.down_rate_tv, mContext.getString(R.string.upgrading2));

		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
		builder.setSmallIcon(logoId);
		builder.setContent(mRemoteViews);

		// On Android O and later a notification is only shown through a channel, so the channel is
		// created and set on the builder first.
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
			NotificationChannel mChannel = new NotificationChannel(mChannelId, appName,
					NotificationManager.IMPORTANCE_LOW);
			mNotificationManager.createNotificationChannel(mChannel);
			builder.setChannelId(mChannelId);
		}
		// The notification is kept so setProgress can re-notify it after each RemoteViews change;
		// the handler ignores messages once it is null.
		mNotification = builder.build();

		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}

	private void startDownload() {
		// Any file left at the save path is removed so the thread writes a fresh one.
		File file = new File(mClientPath);
		if (file.exists()) {
			file.delete();
		}
		mClientThread = new ClientUpdateThreadUtils(mContext, mHandler, mClientUrl, mClientPath);
		mClientThread.start();
	}

	/**
	 * sumSize is treated as a percentage: 42 shows "42%" and a bar at 42 of 100, and 100 or more
	 * ends the download and starts the install.
	 */
	private void setProgress(int addSize, int sumSize) {
		mRemoteViews.setTextViewText(R.id.down_rate_tv, sumSize + "%");
		if (sumSize < 100) {
			mRemoteViews.setProgressBar(R.id.progress_bar, 100, sumSize, false);
			mNotificationManager.notify(NOTIFICATION_ID, mNotification);
		} else {
			exit();
			InstallAPK.startInstall(mContext);
		}
	}

	// 结束下载
	private void exit() {
		try {
			if (mHandler != null) {
				// Drops queued messages so no progress update arrives after teardown, and nulling
				// it makes the next startDownload build a new handler.
				mHandler.removeCallbacksAndMessages(null);
				mHandler = null;
			}
			mNotificationManager.cancel(NOTIFICATION_ID);
		} catch (Throwable e) {
			Logs.e(e);
		} finally {
			// Runs even if cancel throws; a null mNotification makes the handler skip messages,
			// and a null mClientThread makes isDownloading return false.
			mNotificationManager = null;
			mNotification = null;
			mClientThread = null;
		}
	}

	private void initHandler() {
		if (mHandler != null) {
			return;
		}
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.getData() == null) {
					return;
				}
				if (mNotification != null) {
					String entity = msg.getData().getString("message");
					int info = msg.getData().getInt("size");
					int sumSize = msg.getData().getInt("total");
					// An error with an empty message is shown as a cancelled download; otherwise
					// the thread's own text is shown.
					if (msg.getData().getInt("iserror") == 1) {
						if (TextUtils.isEmpty(entity)) {
							ToastUtil.showToast(mContext.getResources().getString(R.string.cancel_download));
							exit();
						} else {
							ToastUtil.showToast(entity);
							exit();
						}
					} else {
						setProgress(info, sumSize);
					}
				}
			}
		};
	}

	// 判断是否正在下载
	public boolean isDownloading() {
		// Returns true only while a thread exists and reports itself running; an exception from
		// isRunning is logged and counts as not downloading.
		try {
			if (mClientThread != null && mClientThread.isRunning()) {
				return true;
			}
		} catch (Exception e) {
			Logs.e(e);
		}
		return false;
	}
}
