package com.dorrevex.dc.teacher.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.AttachEntity;
import com.dorrevex.dc.teacher.model.AttachModel;
import com.dorrevex.library.chat.config.ChatConfig;
import com.dorrevex.library.download.DownloadFileProvider;
import com.dorrevex.library.download.JDownloadError;
import com.dorrevex.library.download.JDownloadTask;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 下载广播 (ActionNames.downloadAction, "com.dorrevex.dc.teacher.service.DOWNLOAD"): downloads an
 * attachment or the new APK. The file comes as an AttachEntity under ToastUtils.Extras.attachEntity
 * or as an AttachModel under "download.service.data"; its path is absolute or relative to the
 * school server. Extra ToastUtils.Extras.downloadType "NEWVERSION" (or a name ending in .apk) marks
 * the app update, which opens the installer when done; other files end in a notification that
 * opens them. Registered for the whole process by BaseApplication.
 */
public class DownloadReceiver extends AppBroadcastReceiver {
	private static final String EXTRA_ATTACH_MODEL = "download.service.data";
	private static final String TYPE_NEW_VERSION = "NEWVERSION";
	private static final String APK_MIME = "application/vnd.android.package-archive";
	private static final String CHANNEL_ID = "com.dorrevex.dc.teacher.download";

	/**
	 * Addresses being downloaded now; a second request for one of them is refused.
	 */
	private static final Set<String> runningUrls = new HashSet<String>();

	@Override
	public void onReceive(Context context, Intent intent) {
		String id = null, name = null, path = null;
		AttachEntity entity = intent.getParcelableExtra(ToastUtils.Extras.attachEntity);
		if (entity != null) {
			id = entity.id;
			name = entity.name;
			path = entity.path;
		} else {
			AttachModel model = intent.getParcelableExtra(EXTRA_ATTACH_MODEL);
			if (model != null) {
				id = model.id;
				name = model.name;
				path = model.path;
			}
		}
		if (TextUtils.isEmpty(path)) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		final String url = toUrl(appContext, path.trim());
		if (TextUtils.isEmpty(name)) {
			name = Uri.parse(url).getLastPathSegment();
		}
		name = name == null ? String.valueOf(id) : name.replace('/', '_');
		final boolean newVersion = TYPE_NEW_VERSION.equals(intent.getStringExtra(ToastUtils.Extras.downloadType))
				|| name.toLowerCase(Locale.ENGLISH).endsWith(".apk");
		if (newVersion && !name.toLowerCase(Locale.ENGLISH).endsWith(".apk")) {
			name = name.concat(".apk");
		}

		synchronized (runningUrls) {
			if (runningUrls.contains(url)) {
				ToastUtils.showToast(appContext, appContext.getString(R.string.download_already_running, name));
				return;
			}
			runningUrls.add(url);
		}
		final int notifyId = url.hashCode();
		JDownloadTask task = new JDownloadTask(url, getDownloadFolder(appContext), name);
		try {
			task.start(new JDownloadTask.OnDownloadListener() {
				@Override
				public void onDownloadCompleted(JDownloadTask task, File file) {
					finished(url);
					Intent viewIntent = createViewIntent(appContext, file, newVersion);
					showNotification(appContext, notifyId, android.R.drawable.stat_sys_download_done,
							appContext.getString(R.string.download_completed, task.getFileName()), viewIntent, false);
					ToastUtils.showToast(appContext, appContext.getString(R.string.download_completed, task.getFileName()));
					if (newVersion) {
						openFile(appContext, viewIntent, file);
					}
				}

				@Override
				public void onDownloadFailed(JDownloadTask task, Exception e) {
					finished(url);
					getNotificationManager(appContext).cancel(notifyId);
					if (e instanceof JDownloadError.NetTimeOut) {
						ToastUtils.showToast(appContext, R.string.download_timeout);
					} else {
						ToastUtils.showToast(appContext, appContext.getString(R.string.download_failed, task.getFileName()));
					}
				}
			});
		} catch (JDownloadError.PrepareException e) {
			finished(url);
			ToastUtils.showToast(appContext, appContext.getString(R.string.download_failed, name));
			return;
		}
		showNotification(appContext, notifyId, android.R.drawable.stat_sys_download,
				appContext.getString(R.string.download_running, name), null, true);
		ToastUtils.showToast(appContext, appContext.getString(R.string.download_started, name));
	}

	private static void finished(String url) {
		synchronized (runningUrls) {
			runningUrls.remove(url);
		}
	}

	/**
	 * Absolute addresses are kept; a relative path is joined to the school server's address.
	 */
	private static String toUrl(Context context, String path) {
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		String base = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("com.common.library.config.ipaddress", ChatConfig.getBaseIpAddress());
		if (base.endsWith("/") && path.startsWith("/")) {
			path = path.substring(1);
		} else if (!base.endsWith("/") && !path.startsWith("/")) {
			base = base.concat("/");
		}
		return base.concat(path);
	}

	/**
	 * The app's own download folder on external storage (no permission needed), else in its
	 * private files.
	 */
	private static File getDownloadFolder(Context context) {
		File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (folder == null) {
			folder = new File(context.getFilesDir(), "download");
		}
		return folder;
	}

	/**
	 * Opens the file with a viewer for its type (the package installer for an APK); null when the
	 * file cannot be handed to another app (no DownloadFileProvider declared).
	 */
	private static Intent createViewIntent(Context context, File file, boolean apk) {
		String type = apk ? APK_MIME : null;
		if (type == null) {
			String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
		}
		if (type == null) {
			type = "*/*";
		}
		Uri uri = Uri.fromFile(file);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				uri = FileProvider.getUriForFile(context, DownloadFileProvider.getAuthority(context.getPackageName()), file);
			} catch (IllegalArgumentException e) {
				// No provider for the folder; a file:// address may not leave the app here.
				return null;
			}
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	private static void openFile(Context context, Intent viewIntent, File file) {
		if (viewIntent != null) {
			try {
				context.startActivity(viewIntent);
				return;
			} catch (ActivityNotFoundException e) {
				// no app for this type
			}
		}
		ToastUtils.showToast(context, context.getString(R.string.download_no_app, file.getPath()));
	}

	private static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static void showNotification(Context context, int notifyId, int icon, String text,
										 Intent contentIntent, boolean ongoing) {
		NotificationManager manager = getNotificationManager(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.download_channel_name), NotificationManager.IMPORTANCE_LOW));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text)
				.setOngoing(ongoing)
				.setAutoCancel(!ongoing);
		if (ongoing) {
			builder.setProgress(0, 0, true);
		}
		if (contentIntent != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, notifyId, contentIntent,
					PendingIntent.FLAG_UPDATE_CURRENT));
		}
		manager.notify(notifyId, builder.build());
	}
}
