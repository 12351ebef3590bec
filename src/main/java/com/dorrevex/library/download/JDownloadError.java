/*
 * Groups two checked exceptions, each built from a message, that separate download preparation
 * failures from network timeouts.
 */
package com.dorrevex.library.download;

/**
 * <p>文件下载错误静态类</p>
 */
public class JDownloadError{
	
	/**
	 * 下载准备错误
	 */
	public static class PrepareException extends Exception{
		private static final long serialVersionUID = 8228669551569558025L;

		public PrepareException(String message) {
			super(message);
		}
	}
	
	/**
	 * 网络超时错误
	 */
	public static class NetTimeOut extends Exception{
		private static final long serialVersionUID = -6167870496227281633L;

		public NetTimeOut(String message) {
			super(message);
		}
	}

}
