/*
 * Runs off the main thread: it opens an HTTP connection to the path, decodes a 200 answer's body
 * into a bitmap, closes the stream and connection, then posts one WHAT_IMAGE_LOADED message with
 * the bitmap or null to the activity's handler.
 */
package com.dorrevex.dc.teacher.action;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the picture that ImageBrowseActivity shows and hands the decoded bitmap (or null when
 * it could not be read) to the activity's handler.
 */
class ImageDownloadThread extends Thread {
	private final ImageBrowseActivity activity;
	private final String path;

	ImageDownloadThread(ImageBrowseActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(path).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// Any other response code leaves bitmap null, which the handler reports as a failed
			// load.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			bitmap = null;
		} catch (OutOfMemoryError e) {
			bitmap = null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		// Sent on failure too, because the handler hides the progress bar for either outcome.
		Message message = activity.handler.obtainMessage(ImageBrowseHandler.WHAT_IMAGE_LOADED, bitmap);
		activity.handler.sendMessage(message);
	}
}
