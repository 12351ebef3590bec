package com.common.library;

import com.dorrevex.dc.teacher.R;

/**
 * String-resource ids of the common library's messages. NetworkException uses the first six as its
 * status values, so a status can be shown with getString(status).
 */
public final class Strings {

    private Strings() {
    }

    public static final int not_network = R.string.not_network;
    public static final int unknown_host = R.string.unknown_host;
    public static final int network_timeout = R.string.network_timeout;
    public static final int communicating_failed = R.string.communicating_failed;
    public static final int server_exception = R.string.server_exception;
    public static final int login_session_timeout = R.string.login_session_timeout;
    public static final int share_title = R.string.share_title;
}
