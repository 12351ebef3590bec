package com.dorrevex.dc.teacher.action;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * Main-thread side of ImageBrowseActivity's download: hides the progress bar and shows the
 * downloaded bitmap, or says the picture could not be loaded.
 */
class ImageBrowseHandler extends Handler {
	static final int WHAT_IMAGE_LOADED = 1;

	private final WeakReference<ImageBrowseActivity> activityRef;

	ImageBrowseHandler(ImageBrowseActivity activity) {
		super(Looper.getMainLooper());
		activityRef = new WeakReference<ImageBrowseActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		ImageBrowseActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing() || msg.what != WHAT_IMAGE_LOADED) {
			return;
		}

		activity.progressBar.setVisibility(View.GONE);
		if (msg.obj instanceof Bitmap) {
			activity.image.setImageBitmap((Bitmap) msg.obj);
		} else {
			ToastUtils.showToast(activity, R.string.image_browse_load_failed);
		}
	}
}
