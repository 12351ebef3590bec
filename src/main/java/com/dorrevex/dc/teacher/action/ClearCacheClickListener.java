/*
 * Measures both cache folders, lets the settings screen empty each one, measures again and shows
 * the difference as a formatted size.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Context;
import android.content.DialogInterface;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.util.ParseText;

import java.io.File;

/**
 * "Confirm" of the clear-cache dialog of SettingsActivity: empties the app's cache folders
 * (internal and external) and tells how much was freed.
 */
final class ClearCacheClickListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final SettingsActivity activity;

	ClearCacheClickListener(Context context, SettingsActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		File[] folders = {context.getCacheDir(), context.getExternalCacheDir()};
		long before = getCacheSize(folders);
		for (File folder : folders) {
			activity.clearDirectory(folder);
		}
		// Clamped at zero: if the folders grew meanwhile, e.g. 5 MB before and 6 MB after, the
		// toast reports 0 rather than a negative size.
		long freed = before - getCacheSize(folders);
		ToastUtils.showToast(context, context.getString(R.string.settings_clear_cache_result,
				ParseText.formatCalculateResult(freed < 0 ? 0 : freed)));
	}

	private static long getCacheSize(File[] folders) {
		long size = 0;
		for (File folder : folders) {
			// getExternalCacheDir returns null when external storage is unavailable; such a folder
			// adds nothing to the size.
			if (folder != null) {
				size += ParseText.getLocalCacheFolderSize(folder);
			}
		}
		return size;
	}
}
