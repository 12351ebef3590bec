/*
 * An immutable, serializable pair of message text and MessageCode outcome. A constructor that
 * omits the code uses UNKNOWN, and one that omits the text uses "Unknown".
 */
package com.common.library.service.message;

import java.io.Serializable;

public class RequestMessage implements Serializable {

    public enum MessageCode {
        /**
         * 请求成功
         */
        SUCCESSFUL,
        /**
         * 请求失败
         */
        FAILURE,
        /**
         * 未知状态
         */
        UNKNOWN
    }
    private final CharSequence message;
    /**
     * Declared as Enum<MessageCode>, so callers compare it by identity against the MessageCode
     * constants.
     */
    private final Enum<MessageCode> code;

    public RequestMessage(CharSequence message) {
        this.message = message;
        this.code = MessageCode.UNKNOWN;
    }

    public RequestMessage(CharSequence message, Enum<MessageCode> code) {
        this.message = message;
        this.code = code;
    }

    public RequestMessage(Enum<MessageCode> code) {
        this.message = "Unknown";
        this.code = code;
    }

    public Enum<MessageCode> getCode() {
        return code;
    }

    public CharSequence getMessage() {
        return message;
    }
}
