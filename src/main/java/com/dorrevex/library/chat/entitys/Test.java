/*
 * Extends AVIMMessage, adding a private int messageType; the constructor only calls super.
 */
package com.dorrevex.library.chat.entitys;

import com.avos.avoscloud.im.v2.AVIMMessage;

public class Test extends AVIMMessage {

    private int messageType;

    public Test() {
        super();
    }
}
