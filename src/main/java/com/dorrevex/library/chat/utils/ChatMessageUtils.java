/*
 * Stateless helpers for the chat screens: span styling of text, emoji tag images, relative
 * timestamp labels, prefixed Base64 wrapping of content, file MD5, image size bucketing,
 * preference flags, and the IM client lifecycle. The client opened by openChatClient is kept in
 * ChatApplication, and closeChatClient and queryConversationByMembers read it from there.
 * analysisTextPattern is the regex scanner that parseSmileyContent and setDigitalContentStyle
 * build their spans on. The one static date formatter keeps its pattern between calls, so every
 * use applies a pattern right before formatting.
 */
package com.dorrevex.library.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Base64;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.dorrevex.library.chat.ChatResourceIds;
import com.dorrevex.library.chat.actions.ChatApplication;
import com.dorrevex.library.chat.entitys.EmojiTags;
import com.dorrevex.library.chat.views.EmojiImageSpan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChatMessageUtils {

    /**
     * Shared by dayOfMonth and parseTimestampToText. Because its pattern is mutable state, each
     * caller sets one first. The no-argument constructor gives the default locale and time zone.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat();

    /**
     * Formats the millisecond timestamp with pattern d and parses the digits back, giving the day
     * of the month, 1 to 31.
     */
    private static int dayOfMonth(long timestamp) {
        dateFormatter.applyPattern("d");
        return Integer.parseInt(dateFormatter.format(timestamp));
    }

    /**
     * 根据正则表达式解析字符串
     *
     * @param p    正则表达式类
     * @param text 要解析的字符串
     * @return 存储解析后的字符串
     */
    public static List<GroupItem> analysisTextPattern(Pattern p, CharSequence text) {
        // Matches are kept in order of appearance, with beginIndex inclusive and endIndex
        // exclusive as Matcher reports them, so they can go straight to setSpan. No match gives an
        // empty list, not null.
        List<GroupItem> list = new ArrayList<GroupItem>();
        Matcher m = p.matcher(text);
        while (m.find()) {
            GroupItem item = new GroupItem();
            item.beginIndex = m.start();
            item.endIndex = m.end();
            item.value = m.group();
            list.add(item);
        }
        return list;
    }

    /**
     * Size, style and colour spans all cover [beginIndex, endIndex). The true flag makes textSize
     * a dip value, and textType is a Typeface style such as Typeface.BOLD. A range outside the
     * content makes setSpan throw IndexOutOfBoundsException. Null content returns null.
     */
    public static SpannableString arrangeContentStyle(String content,
        int beginIndex, int endIndex, int color, int textSize, int textType) {
        SpannableString sp = null;
        if(content == null) {
            sp = null;
        } else {
            sp = SpannableString.valueOf(content);
            sp.setSpan(new AbsoluteSizeSpan(textSize, true), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//字体大小
            sp.setSpan(new StyleSpan(textType), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//字体样式
            sp.setSpan(new ForegroundColorSpan(color), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
        }
        return sp;
    }

    public static void closeChatClient() {
        AVIMClient client = ChatApplication.getAVIMClient();
        if (client != null) {
            client.close(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {

                }
            });
        }
    }

    /**
     * Reverses contentBase64Encode. Only text starting with the estdc prefix is stripped and
     * decoded as UTF-8; any other text, and null, is returned unchanged.
     */
    public static String contentBase64Decode(String content) {
        String result = content;
        if (result != null && result.startsWith("estdc")) {
            int index = "estdc".length();
            byte[] bytes = Base64.decode(result.substring(index), Base64.DEFAULT);
            result = new String(bytes, Charset.forName("UTF-8"));
        }
        return result;
    }

    /**
     * Base64.DEFAULT wraps long output and ends it with a newline, which the decoder accepts. For
     * example, hi becomes estdcaGk= followed by a newline.
     */
    public static String contentBase64Encode(String content) {
        String result = content;
        if (result != null) {
            byte[] encode = content.getBytes(Charset.forName("UTF-8"));
            result = Base64.encodeToString(encode, Base64.DEFAULT);
            StringBuilder sb = new StringBuilder(result);
            sb.insert(0, "estdc");
            result = sb.toString();
        }
        return result;
    }

    /**
     * A null last text always gives true. Otherwise it is true only when it differs from what
     * parseTimestampToText returns for currTimestamp.
     */
    public static boolean dateNeedsUpdated(Context context, long currTimestamp,
                                           String lastTimestampText) {
        if (lastTimestampText == null) {
            return true;
        }

        String currTimestampText = parseTimestampToText(context, currTimestamp);
        if (lastTimestampText.equals(currTimestampText)) {
            return false;
        }
        return true;
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel. At density 1.5, 10 dp gives 15.5,
     * so 15, and 11 dp gives 17.0, so 17.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Shares the private CHAT_CONFIG_PREFERENCE file with the other flag methods. An unset flag
     * reads as false.
     */
    public static boolean getChatRoomIsOpening(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "CHAT_CONFIG_PREFERENCE", Context.MODE_PRIVATE);
        return sp.getBoolean("chat.config.isOpening", false);
    }

    /**
     * 计算文件的MD5值
     *
     * @param file 要计算的文件
     * @return 16进制的MD5值，出错时返回null
     */

    public static String getMd5ByFile(File file) throws FileNotFoundException {
        // A missing file throws FileNotFoundException from the stream constructor. Any later
        // failure is printed and yields null.
        String value = null;
        FileInputStream in = new FileInputStream(file);
        try {
            MappedByteBuffer byteBuffer = in.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            BigInteger bi = new BigInteger(1, md5.digest());
            // %032x pads with leading zeros, so a result is always 32 lowercase hex digits.
            value = String.format("%032x", bi);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * Defaults to true when never set, unlike the chat-room flag.
     */
    public static boolean isShowMemberName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "CHAT_CONFIG_PREFERENCE", Context.MODE_PRIVATE);
        return sp.getBoolean("chat.config.isShow.uname", true);
    }

    /**
     * Opens asynchronously. Only a successful open stores the client in ChatApplication, and a
     * failure is just printed.
     */
    public static void openChatClient(String selfId) {
        AVIMClient client = AVIMClient.getInstance(selfId);
        client.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (e == null) {
                    ChatApplication.setAVIMClient(avimClient);
                } else {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 解析表情标签
     *
     * @param context 上下文context
     * @param text    要解析的字符串
     */
    public static SpannableStringBuilder parseSmileyContent(Context context, CharSequence text) {
        // Matches bracketed runs of CJK ideographs, word characters or hyphens, such as [smile]. A
        // match becomes an image only when it equals a value in EmojiTags.emojiLabels, whose key
        // is the drawable id. Other bracketed text stays as text. The span covers the brackets
        // too, drawing the whole tag as one square of chat_emoji_size pixels, or zero size if that
        // dimension is not positive.
        SpannableStringBuilder ssb = SpannableStringBuilder.valueOf(text);
        // 使用正则表达式
        Pattern emojiPattern = Pattern.compile("\\[[\\u4e00-\\u9fa5\\w\\-]+\\]");
        List<GroupItem> emojiValueList = analysisTextPattern(emojiPattern, text);
        for (GroupItem group : emojiValueList) {
            String name = group.value;
            for (Map.Entry<Integer, String> entry : EmojiTags.emojiLabels.entrySet()) {
                if (entry.getValue().equals(name)) { //已经验证标签
                    Drawable d = context.getResources().getDrawable(entry.getKey());
                    int emojiSize = context.getResources().getDimensionPixelSize(ChatResourceIds.ChatDimensions.chat_emoji_size);
                    d.setBounds(0, 0, emojiSize > 0 ? emojiSize : 0, emojiSize > 0 ? emojiSize : 0);
                    ssb.setSpan(new EmojiImageSpan(context, d, ImageSpan.ALIGN_BASELINE),
                            group.beginIndex,
                            group.endIndex,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return ssb;
    }

    /**
     * 根据时间戳返回字符串
     *
     * @return 与系统时间进行比较，不足1分钟返回刚刚，不足1小时返回多少分钟前，同一天且相差不足7小时返回时:分，否则返回月-日 时:分
     */

    public static String parseTimestampToText(Context context, long timestamp) {
        // Both times are cut to whole seconds and the gap to whole minutes, so 119 seconds ago
        // counts as 1 minute. A future timestamp gives a negative gap and takes the just-now
        // branch.
        long currTimestamp = System.currentTimeMillis();
        // 转换为秒值
        long currSeconds = currTimestamp / 1000;
        long seconds = timestamp / 1000;
        // 分钟差值
        int diffMinute = (int) (currSeconds - seconds);
        diffMinute /= 60;
        String result;
        if (diffMinute < 1) {//小于1分钟
            result = context.getResources().getString(ChatResourceIds.ChatStrings.chat_format_timestamp_now);
        } else if (diffMinute == 1) {//等于1分钟
            result = context.getResources().getString(ChatResourceIds.ChatStrings.chat_format_timestamp_minute_1);
        } else if (diffMinute < 60) {//在时间范围内
            result = context.getResources().getString(ChatResourceIds.ChatStrings.chat_format_timestamp_minute, diffMinute);
        } else {
            // 时差
            int diffHour = (int) (currSeconds / 60 - seconds / 60);
            diffHour /= 60;
            int tm = dayOfMonth(timestamp);
            int cm = dayOfMonth(currTimestamp);
            if (diffHour < 7 && tm == cm) {//同一天且相差不足7小时
                dateFormatter.applyPattern("HH:mm");
                result = dateFormatter.format(timestamp);
            } else {
                dateFormatter.applyPattern("MM-dd HH:mm");
                result = dateFormatter.format(timestamp);
            }

        }
        return result;
    }

    /**
     * Needs a client already stored in ChatApplication. The callback gets the first conversation
     * found, or null when the list is null or empty. The AVIMException is not passed on, and a
     * null callback is allowed.
     */
    public static void queryConversationByMembers(List<String> members, final ConversationInfoCallback callback) {
        AVIMClient client = ChatApplication.getAVIMClient();
        AVIMConversationQuery query = client.getQuery();
        query.withMembers(members);
        query.findInBackground(new AVIMConversationQueryCallback() {
            @Override
            public void done(List<AVIMConversation> list, AVIMException e) {
                if (callback != null) {
                    if (list != null && !list.isEmpty()) {
                        callback.onConversationInfo(list.get(0));
                    } else {
                        callback.onConversationInfo(null);
                    }
                }
            }
        });
    }

    /**
     * Snaps the width to 200, 300 or 400 and keeps the h/w ratio. Each new width fails the next
     * test, so one branch applies: 150x300 gives 200x400, 250x100 gives 300x120, and 500x250 gives
     * 400x200.
     */
    public static int[] resetTargetSize(int w, int h) {
        float ratio = h / (float) w;
        if (w <= 200) {
            w = 200;
            h = (int) (ratio * w);
        }
        if (w > 200 && w <= 300) {
            w = 300;
            h = (int) (ratio * w);
        }
        if (w > 300) {
            w = 400;
            h = (int) (ratio * w);
        }
        return new int[]{w, h};
    }

    /**
     * apply writes to disk asynchronously, but getChatRoomIsOpening sees the new value at once.
     */
    public static void setChatRoomIsOpening(Context context, boolean isOpen) {
        SharedPreferences sp = context.getSharedPreferences(
                "CHAT_CONFIG_PREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("chat.config.isOpening", isOpen).apply();
    }

    /**
     * 格式化字体颜色
     *
     * @param text 要解析的字符串
     */
    public static SpannableString setDigitalContentStyle(String text, int textSize) {
        // Every digit run gets the given dip size, bold and red; in ab12c345 the spans are [2,4)
        // and [5,8). Null text returns null.
        SpannableString sp = null;
        if (text == null) {
            sp = null;
        } else {
            sp = SpannableString.valueOf(text);
            // 使用正则表达式
            Pattern emojiPattern = Pattern.compile("\\d+");
            List<GroupItem> digitalValueList = analysisTextPattern(emojiPattern, text);
            for (GroupItem group : digitalValueList) {
                int beginIndex = group.beginIndex;
                int endIndex = group.endIndex;
                sp.setSpan(new AbsoluteSizeSpan(textSize, true), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//字体大小
                sp.setSpan(new StyleSpan(Typeface.BOLD), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//字体样式
                sp.setSpan(new ForegroundColorSpan(Color.RED), beginIndex,
                        endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
            }
        }
        return sp;
    }

    public static void setShowMemberName(Context context, boolean isShow) {
        SharedPreferences sp = context.getSharedPreferences(
                "CHAT_CONFIG_PREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("chat.config.isShow.uname", isShow).apply();
    }

    /**
     * One match from analysisTextPattern: its text and its range, begin inclusive and end
     * exclusive.
     */
    public static class GroupItem implements Serializable {

        private static final long serialVersionUID = -5447409204214324483L;

        /**
         * 表示当前字符串被转化的字段
         */
        public String value;

        public int beginIndex;

        public int endIndex;
    }

    public interface ConversationInfoCallback {
        /**
         * 获取会话信息的回调
         *
         * @param conversation 会话信息
         */
        void onConversationInfo(AVIMConversation conversation);
    }
}
