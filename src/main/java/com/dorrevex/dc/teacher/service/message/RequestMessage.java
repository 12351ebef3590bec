/*
 * Pairs a text message with a MessageCode outcome; the one-argument constructors fill the other
 * part with code UNKNOWN or the literal message "Unknown".
 */
package com.dorrevex.dc.teacher.service.message;

import java.io.Serializable;

public class RequestMessage implements Serializable {
    private final CharSequence message;
    private final Enum<MessageCode> code;

    public RequestMessage(final CharSequence message, final Enum<MessageCode> code) {
        this.message = message;
        this.code = code;
    }

    public RequestMessage(final CharSequence message) {
        this.message = message;
        this.code = MessageCode.UNKNOWN;
    }

    public RequestMessage(Enum<MessageCode> code) {
        // Code-only messages, such as the SUCCESSFUL ones the services send, carry this
        // placeholder text.
        this.message = "Unknown";
        this.code = code;
    }

    public Enum<MessageCode> getCode() {
        return code;
    }

    public CharSequence getMessage() {
        return message;
    }

    public enum MessageCode {
        SUCCESSFUL, FAILURE, UNKNOWN
    }
}
