/*
 * Builds and posts notifications for one fixed id. Each public notify method calls newBuilder for
 * the shared fields, adds its own style (inbox lines with a large icon, or big text), then calls
 * post. newBuilder picks a channel through channelId, which on Android 8 and later creates that
 * channel the first time a given combination of sound, light and vibration is used. The same flags
 * also go into the builder's defaults, which govern the alert on older releases.
 */
package com.dorrevex.dc.teacher.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;

/**
 * Posts the app's notifications (pushed notices, chat messages) under one id, with the sound /
 * light / vibration the user chose; a tap opens the given PendingIntent and clears the notification.
 */
public class NotificationHelper {

    private static final String CHANNEL_PREFIX = "com.dorrevex.dc.teacher.notify";

    private final Context context;
    private final int notifyId;
    private final NotificationManager manager;

    /**
     * @param notifyId id of the notification; posting again with the same id replaces it
     */
    public NotificationHelper(Context context, int notifyId) {
        // Holds the application context when there is one, so the helper does not keep the
        // caller's context, such as an Activity, reachable.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.notifyId = notifyId;
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A chat message: title and text, the message lines in the expanded view (inbox style) and a
     * large icon.
     */
    public void notify_mailbox(PendingIntent contentIntent, int smallIcon, int largeIcon, ArrayList<String> messages,
                               String tickerText, String title, String text,
                               boolean sound, boolean lamp, boolean vibrate) {
        NotificationCompat.Builder builder = newBuilder(contentIntent, smallIcon, tickerText, title, text,
                sound, lamp, vibrate);
        // toBitmap returns null for resource 0 or a drawable that cannot be loaded, and the
        // notification is then posted without a large icon.
        Bitmap bitmap = toBitmap(largeIcon);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        style.setBigContentTitle(title);
        if (messages != null) {
            for (String line : messages) {
                style.addLine(line);
            }
            // The count is shown as summary only for two or more lines, e.g. three messages give
            // "3".
            if (messages.size() > 1) {
                style.setSummaryText(String.valueOf(messages.size()));
            }
        }
        builder.setStyle(style);
        post(builder.build());
    }

    /**
     * A pushed notice: title and text, the whole text in the expanded view (big text style).
     */
    public void notify_normail_moreline(PendingIntent contentIntent, int smallIcon, String tickerText,
                                        String title, String text,
                                        boolean sound, boolean lamp, boolean vibrate) {
        NotificationCompat.Builder builder = newBuilder(contentIntent, smallIcon, tickerText, title, text,
                sound, lamp, vibrate);
        builder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(text));
        post(builder.build());
    }

    private NotificationCompat.Builder newBuilder(PendingIntent contentIntent, int smallIcon, String tickerText,
                                                  String title, String text,
                                                  boolean sound, boolean lamp, boolean vibrate) {
        // Channel id and defaults are both derived from the same three flags, so old and new
        // Android releases alert alike.
        String channelId = channelId(sound, lamp, vibrate);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setTicker(tickerText)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true);
        // A bit mask of the chosen alerts. For example, sound and vibrate give DEFAULT_SOUND |
        // DEFAULT_VIBRATE, while no flags give 0, a silent notification.
        int defaults = 0;
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (lamp) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        builder.setDefaults(defaults);
        return builder;
    }

    /**
     * From Android 8 sound, light and vibration belong to the channel, so each combination has its
     * own channel (created on first use).
     */
    private String channelId(boolean sound, boolean lamp, boolean vibrate) {
        // Builds one id per flag combination, eight in all. For example, sound and vibrate give
        // "com.dorrevex.dc.teacher.notify.sound.vibrate", and no flags give the prefix alone.
        String id = CHANNEL_PREFIX + (sound ? ".sound" : "") + (lamp ? ".light" : "") + (vibrate ? ".vibrate" : "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(id, sound, lamp, vibrate);
        }
        return id;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(String id, boolean sound, boolean lamp, boolean vibrate) {
        // A channel's alert settings are fixed once created, so an existing channel is reused as
        // it is. This is why each combination needs its own id.
        if (manager.getNotificationChannel(id) != null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(id, "消息通知",
                sound ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW);
        if (!sound) {
            channel.setSound(null, null);
        }
        channel.enableLights(lamp);
        channel.enableVibration(vibrate);
        manager.createNotificationChannel(channel);
    }

    private void post(Notification notification) {
        // Posting with the same notifyId replaces the notification already shown under it.
        manager.notify(notifyId, notification);
    }

    private Bitmap toBitmap(int drawableRes) {
        if (drawableRes == 0) {
            return null;
        }
        Drawable drawable;
        try {
            // A RuntimeException here, for example for an unknown resource id, gives no large icon
            // rather than a failed notification.
            drawable = context.getResources().getDrawable(drawableRes);
        } catch (RuntimeException e) {
            return null;
        }
        // A BitmapDrawable's own bitmap is used directly. Other drawables are drawn onto a new
        // bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic size can be -1 for drawables without one, so each side is at least 1 pixel to
        // keep createBitmap valid.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
