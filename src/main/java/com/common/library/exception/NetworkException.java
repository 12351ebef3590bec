/*
 * A checked exception that carries an int status code along with its message. The status constants
 * take their values from fields of Strings, so a catcher can switch on getExceptionStatus() to
 * choose what to show.
 */
package com.common.library.exception;

import com.common.library.Strings;

/**
 * 网络请求异常处理
 */
public class NetworkException extends Exception {

    /**
     * 网络不可用，获取资源失败
     */
    public static final int NONETWORK = Strings.not_network;
    /**
     * 未知主机异常
     */
    public static final int UNKNOWNNETWORK = Strings.unknown_host;
    /**
     * 网络请求连接超时
     */
    public static final int NETWORKTIMEOUT = Strings.network_timeout;
    /**
     * 服务器通讯失败
     */
    public static final int COMMUNICATINGFAILED = Strings.communicating_failed;
    /**
     * 服务器异常
     */
    public static final int SERVERERROR = Strings.server_exception;
    /**
     * 登录失效
     */
    public static final int SESSION_TIMEOUT = Strings.login_session_timeout;

    /**
     * Fixed at construction and read only through getExceptionStatus().
     */
    private final int exceptionStatus;
    private static final long serialVersionUID = 7636862909151404248L;

    public NetworkException(int exceptionStatus, String detailMessage) {
        super(detailMessage);
        this.exceptionStatus = exceptionStatus;
    }

    public NetworkException(String detailMessage) {
        super(detailMessage);
        // With no status given, the status is 0.
        this.exceptionStatus = 0;
    }

    public int getExceptionStatus() {
        return exceptionStatus;
    }
}
