/*
 * Holds an outgoing user's id, name, avatar and sys_type, made Serializable for Java
 * serialization.
 */
package com.dorrevex.library.chat.entitys;

import java.io.Serializable;

public class ChatIosAttrs implements Serializable {
    public String chat_outgoing_userid;

    public String chat_outgoing_name;

    public String chat_outgoing_avatar;

    public int sys_type;
}
