package com.dorrevex.library.download;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;

/**
 * <p>单个文件下载任务</p>
 * Downloads one URL into destDir/fileName over okhttputils (GET, 30 s connect timeout). The body is
 * written to fileName + ".download" first and renamed when complete, so a failed download leaves
 * no half file under the real name. The listener is called on the main thread.
 */
public class JDownloadTask {

	/**
	 * Connect timeout of the request, in milliseconds.
	 */
	private static final long CONNECT_TIMEOUT_MS = 30 * 1000L;
	private static final String PART_SUFFIX = ".download";

	public interface OnDownloadListener {
		void onDownloadCompleted(JDownloadTask task, File file);

		/**
		 * @param e {@link JDownloadError.NetTimeOut} when the server did not answer in time, else
		 *          the error of the request or of writing the file
		 */
		void onDownloadFailed(JDownloadTask task, Exception e);
	}

	private final String url;
	private final File destDir;
	private final String fileName;

	public JDownloadTask(String url, File destDir, String fileName) {
		this.url = url;
		this.destDir = destDir;
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * The file the download ends in.
	 */
	public File getDestFile() {
		return new File(destDir, fileName);
	}

	/**
	 * Checks the URL and the destination and starts the download in the background.
	 *
	 * @throws JDownloadError.PrepareException when the URL is not http(s), the file name is empty or
	 *                                         the folder cannot be created; nothing is started then
	 */
	public void start(final OnDownloadListener listener) throws JDownloadError.PrepareException {
		if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
			throw new JDownloadError.PrepareException("not a download address: " + url);
		}
		if (fileName == null || fileName.trim().length() == 0 || fileName.contains("/")) {
			throw new JDownloadError.PrepareException("no file name for " + url);
		}
		if (destDir == null || (!destDir.isDirectory() && !destDir.mkdirs())) {
			throw new JDownloadError.PrepareException("cannot create folder " + destDir);
		}
		final RequestCall call;
		try {
			call = OkHttpUtils.get().url(url).build().connTimeOut(CONNECT_TIMEOUT_MS);
		} catch (IllegalArgumentException e) {
			throw new JDownloadError.PrepareException("bad download address: " + url);
		}
		final File partFile = new File(destDir, fileName + PART_SUFFIX);
		call.execute(new FileCallBack(destDir.getAbsolutePath(), partFile.getName()) {
			@Override
			public void onError(Call c, Exception e, int id) {
				partFile.delete();
				if (e instanceof SocketTimeoutException
						|| (e instanceof InterruptedIOException && "timeout".equals(e.getMessage()))) {
					e = new JDownloadError.NetTimeOut(url);
				}
				listener.onDownloadFailed(JDownloadTask.this, e);
			}

			@Override
			public void onResponse(File response, int id) {
				File destFile = getDestFile();
				if (destFile.exists()) {
					destFile.delete();
				}
				if (response.renameTo(destFile)) {
					listener.onDownloadCompleted(JDownloadTask.this, destFile);
				} else {
					response.delete();
					listener.onDownloadFailed(JDownloadTask.this,
							new java.io.IOException("cannot write " + destFile));
				}
			}
		});
	}
}
