package com.dorrevex.library.download;

import android.support.v4.content.FileProvider;

/**
 * Hands downloaded files to other apps (viewer, package installer) as content:// URIs. Own
 * subclass so its manifest entry cannot clash with another FileProvider; authority
 * &lt;package&gt;.download.fileprovider, paths in res/xml/download_file_paths.xml.
 */
public class DownloadFileProvider extends FileProvider {

	public static String getAuthority(String packageName) {
		return packageName + ".download.fileprovider";
	}
}
