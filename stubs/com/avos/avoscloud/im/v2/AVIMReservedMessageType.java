// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available).
package com.avos.avoscloud.im.v2;

public enum AVIMReservedMessageType {
    TextMessageType,
    ImageMessageType,
    AudioMessageType,
    LocationMessageType
}
