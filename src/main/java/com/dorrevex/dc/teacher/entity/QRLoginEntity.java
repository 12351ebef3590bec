/*
 * Serializable holder for username, password, server address and server name, all as plain
 * strings.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;

public class QRLoginEntity implements Serializable {
    public String username;
    public String password;
    public String serveraddress;
    public String servername;
}
