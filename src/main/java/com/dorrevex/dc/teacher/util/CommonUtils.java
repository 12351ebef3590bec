package com.dorrevex.dc.teacher.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.MessageEntity;
import com.dorrevex.dc.teacher.model.MessageModel;
import com.dorrevex.dc.teacher.service.data.MessageStore;
import com.dorrevex.library.chat.utils.ChatMessageUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Package and manifest look-ups, and small helpers of the old-generation push and chat views.
 */
public class CommonUtils {

    /**
     * The manifest meta-data value with this name, or null when there is none.
     */
    public static String getMetaValue(Context context, String metaKey) {
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The app's versionCode.
     */
    public static int getCurrentVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * GB2312 codes (high byte, low byte) where the level-1 characters of each pinyin initial
     * start, in the order of INITIALS; the last entry is the end of level 1.
     */
    private static final int[] GB2312_INITIAL_STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA,
            0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA,
            0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /**
     * The upper-case initial of the text's first character, for ordering names: a Latin letter
     * gives itself, a common Chinese character (GB2312 level 1) its pinyin initial, anything else
     * (and an empty text) "#". For example "张伟" gives "Z" and "li" gives "L".
     */
    public String getFirstLetter(String text) {
        if (text == null || text.trim().length() == 0) {
            return "#";
        }
        char first = text.trim().charAt(0);
        if (first < 0x80) {
            char upper = Character.toUpperCase(first);
            return upper >= 'A' && upper <= 'Z' ? String.valueOf(upper) : "#";
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(first).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return "#";
        }
        if (bytes.length != 2) {
            return "#";
        }
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        for (int i = 0; i < INITIALS.length(); i++) {
            if (code >= GB2312_INITIAL_STARTS[i] && code < GB2312_INITIAL_STARTS[i + 1]) {
                return String.valueOf(INITIALS.charAt(i));
            }
        }
        return "#";
    }

    /**
     * The app key of the school server the app is set to (see AppUtils2.getCurrentAppKey); pushed
     * messages carry the key of the server they are for.
     */
    public static String getCurrentAppKey(Context context) {
        return AppUtils2.getCurrentAppKey(context);
    }

    /**
     * Posts the notification of a message pushed through the old (Baidu) push: its title and
     * content; a tap opens the screen for the message type (AppUtils2.createTargetIntent). The
     * notification id is the message's local row id (MessageStore.addMessage sets it), which the
     * screens cancel once the message is read.
     */
    public static void showNotice(Context context, MessageModel model) {
        MessageEntity entity = MessageStore.toEntity(model);
        Intent intent = AppUtils2.createTargetIntent(context, entity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(ToastUtils.Extras.openFromNotification, true);
        PendingIntent contentIntent = PendingIntent.getActivity(context, model.localId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationHelper helper = new NotificationHelper(context, model.localId);
        helper.notify_normail_moreline(contentIntent, R.drawable.actionbar_logo,
                context.getString(R.string.push_new_message_ticker), model.title, model.content,
                true, true, true);
    }

    /**
     * Static map pictures of chat location messages already loaded in this process, keyed by the
     * MD5 of the map URL (ChatMessageView fills and reads it).
     */
    private static final HashMap<String, Bitmap> LOCAL_BITMAPS = new HashMap<String, Bitmap>();

    public static HashMap<String, Bitmap> getLocalBitmaps() {
        return LOCAL_BITMAPS;
    }

    /**
     * dp to pixels (ChatMessageUtils.dip2px).
     */
    public static int dp2px(Context context, int dp) {
        return ChatMessageUtils.dip2px(context, dp);
    }

    /**
     * Chat text as sent: Base64 with the "estdc" marker decoded, other text unchanged
     * (ChatMessageUtils.contentBase64Decode).
     */
    public static String contentBase64Decode(String content) {
        return ChatMessageUtils.contentBase64Decode(content);
    }

    /**
     * A copy of the chat picture at its bubble size (ChatMessageUtils.resetTargetSize: width 200,
     * 300 or 400 px, same aspect ratio). Always a new bitmap, so the caller may recycle the given one.
     */
    public static Bitmap resetBitmapSize(Bitmap bitmap) {
        int[] size = ChatMessageUtils.resetTargetSize(bitmap.getWidth(), bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size[0], Math.max(1, size[1]), true);
        if (scaled == bitmap) {
            scaled = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        return scaled;
    }
}
