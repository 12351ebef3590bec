// Stand-in for the Sobot customer-service SDK (not served by any Maven registry; the real SDK is
// not available). There is no customer-service chat, so there is never an unread reply.
package com.sobot.chat;

import android.content.Context;

public class SobotApi {

    private SobotApi() {
    }

    public static int getUnreadMsg(Context context) {
        return 0;
    }

    public static void exitSobotChat(Context context) {
    }
}
