// Stand-in for the Getui push SDK (not served by any Maven registry; the real SDK is not
// available). The action codes are switch labels in the app's receiver, so they are distinct
// compile-time constants.
package com.igexin.sdk;

public final class PushConsts {

    public static final int GET_MSG_DATA = 10001;
    public static final int GET_CLIENTID = 10002;

    private PushConsts() {
    }
}
