/*
 * Shows num as the launcher-icon unread badge through ShortcutBadger, and removes the badge when
 * num is zero.
 */
package com.dorrevex.dc.teacher.util;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/*
桌面图标的未读消息数
*/

public class BadgeUtils {
    //桌面图标未读消息数
    public static void setBadgerNum(Context context,int num) {
        if(num == 0){
            ShortcutBadger.removeCount(context);
        }else {
            ShortcutBadger.applyCount(context, num);
        }
    }
}
