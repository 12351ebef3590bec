// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available).
package com.avos.avoscloud.im.v2;

public class AVIMException extends Exception {

    private static final long serialVersionUID = 1L;
}
