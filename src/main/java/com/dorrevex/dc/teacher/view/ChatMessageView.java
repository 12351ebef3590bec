/*
 * Renders one chat message from the AVIM messaging SDK as a send-side or receive-side bubble.
 * setMessage clears the view and then dispatches on the message type to a builder, which inflates
 * the matching layout, fills it, sets gravity right for sent and left for received, and adds the
 * layout to this view. Text is Base64-decoded and bracketed emoji codes become image spans. Images
 * come from the message's file URL through Glide, or from a stored local path with a sending
 * overlay. Locations show a Baidu static map, looked up first in a bitmap map keyed by the MD5 of
 * the request, and audio gets a click listener and a width based on its duration.
 */
package com.dorrevex.dc.teacher.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dorrevex.dc.teacher.util.ParseText;
import com.dorrevex.dc.teacher.util.ParseText.GroupItem;
import com.dorrevex.library.chat.views.BubbleImageView;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.BaseApplication;
import com.dorrevex.library.chat.entitys.EmojiTags;
import com.dorrevex.library.chat.views.EmojiImageSpan;
import com.dorrevex.library.chat.utils.VoiceUtils;
import com.dorrevex.dc.teacher.util.CommonUtils;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ChatMessageView extends LinearLayout {

    /**
     * Side of the conversation, carried as the numeric code 101 for SEND and 102 for RECEIVE.
     */
    public enum Form {
        SEND(101), RECEIVE(102);

        public int getFormCode() {
            return code;
        }

        /**
         * Maps a stored code back to its constant; any code other than 101 or 102 yields null,
         * which every builder below treats like RECEIVE because they only test for SEND.
         */
        public static Form getMessageForm(int code) {
            switch (code) {
                case 101:
                    return SEND;
                case 102:
                    return RECEIVE;
                default:
                    return null;
            }
        }

        int code;

        Form(int code) {
            this.code = code;
        }
    }

    VoiceUtils audioUtils;

    /**
     * This one wrap_content LayoutParams instance is passed to every addView call in this class.
     */
    private LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);


    /**
     * Used for finding emoji tokens and for styling the location caption; MD5 keys come from the
     * static ParseText.encodeByMD5.
     */
    private final ParseText textParser = new ParseText();

    /**
     * A single listener instance is shared by every voice button; each button carries its own
     * message and form as tags set in setVoiceMessage.
     */
    private View.OnClickListener clickListener = new ItemClickListener(this);


    public ChatMessageView(Context context) {
        super(context);
    }

    public ChatMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ChatMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChatMessageView(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Maps a voice length in seconds to a bubble width: under 16 s it is a fixed 66 dp, over 60 s
     * it is capped at 240 dp, and in between it is 4 dp per second (30 s gives 120 dp), converted
     * to pixels.
     */
    private int audioWidth(double duration) {
        if (duration < 16) {
            return CommonUtils.dp2px(getContext(), 66);
        } else if (duration > 60) {
            return CommonUtils.dp2px(getContext(), 240);
        } else {
            return CommonUtils.dp2px(getContext(), (int) (4 * duration));
        }
    }

    /**
     * 创建文本+表情的内容
     *
     * @param text 表情文本
     * @return SpannableStringBuilder
     */
    private SpannableStringBuilder buildEmojiText(CharSequence text) {
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
        // The pattern matches a square-bracketed run of CJK ideographs, word characters or
        // hyphens, such as [smile]; each match carries its text plus begin and end offsets into
        // text.
        List<GroupItem> groupItems = textParser.analysisTextPattern(Pattern.compile("\\[[\\u4e00-\\u9fa5\\w\\-]+\\]"), text);
        for (GroupItem item : groupItems) {
            String em = item.value;
            // Each token is compared with every label in EmojiTags.emojiLabels; a token with no
            // matching label stays plain text, and a match keeps its bracketed characters, now
            // drawn as the image.
            for (Integer resId : EmojiTags.emojiLabels.keySet()) {
                String emStr = EmojiTags.emojiLabels.get(resId);
                if (emStr.equals(em)) {
                    //确定表情的索引,实现图文

                    Drawable drawable = getResources().getDrawable(resId);
                    int width = getResources().getDimensionPixelSize(R.dimen.pl_emoji);
                    int height = width;
                    // Emoji are drawn square at the pl_emoji dimension; a non-positive size gives
                    // zero bounds instead of negative ones.
                    drawable.setBounds(0, 0, width > 0 ? width : 0, height > 0 ? height : 0);

                    // INCLUSIVE_EXCLUSIVE makes text inserted at the token start join the span
                    // while text inserted at its end stays outside.
                    builder.setSpan(new EmojiImageSpan(getContext(), drawable, ImageSpan.ALIGN_BASELINE),
                            //开始截取
                            item.beginIndex,
                            //结束
                            item.endIndex,
                            SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }

    /**
     * Needs a non-null bitmap and caption; the caption is made 8 dp narrower than the map bitmap.
     */
    final void showLocalImage(ImageView locationImg, TextView name, String location, Bitmap bitmap) {
        locationImg.setImageBitmap(bitmap);

        ViewGroup.LayoutParams params = name.getLayoutParams();
        params.width = bitmap.getWidth() - CommonUtils.dp2px(getContext(), 8);
        name.setLayoutParams(params);

        // Everything before the last newline, or the whole text if it has none, is styled
        // white, bold, size 12; the rest stays plain.
        int lastBreak = location.lastIndexOf("\n");
        String lines = lastBreak >= 0 ? location.substring(0, lastBreak) : location;

        // For "Cafe\nMain St" lastBreak is 4, so characters 0 to 4 ("Cafe") get the style and
        // "Main St" stays plain.
        CharSequence chars = textParser.arrangeContentStyle(location, 0, lines.length(),
                Color.WHITE, 12, Typeface.BOLD);
        name.setText(chars);

        // Alpha 180 of 255 leaves the caption background about 70% opaque.
        name.getBackground().setAlpha(180);
    }


    private void loadImageFile(ImageView view, String imgFile, LinearLayout camera,
                               TextView name, boolean sending) {


        // A missing or undecodable file returns here and leaves the image view and overlay
        // untouched.
        Bitmap mainBitmap = BitmapFactory.decodeFile(imgFile);
        if (mainBitmap == null) {
            return;
        }


        Bitmap image = CommonUtils.resetBitmapSize(mainBitmap);
        // The decoded original is recycled right after resizing, so only the resized copy may be
        // used from here on.
        mainBitmap.recycle();

        // While sending, the overlay is sized to the image, 8 dp narrower, and the progress text
        // shows "..." over it.
        if (sending) {
            //正在发送。。。
            ViewGroup.LayoutParams params = camera.getLayoutParams();
            params.width = image.getWidth() - CommonUtils.dp2px(getContext(), 8);
            params.height = image.getHeight();
            camera.setLayoutParams(params);
            name.setText("...");
        }

        view.setImageBitmap(image);

    }


    public void setAudioUtils(VoiceUtils audioUtils) {
        this.audioUtils = audioUtils;
    }

    public <ImageData> void setImageMessage(Form form, ImageData data) {

        int gravity;
        int resID;
        // bool is true for the receive layout and decides below whether the picture is fetched
        // from the URL even when a local path exists.
        boolean bool;

        View root;
        if (form == Form.SEND) {
            resID = R.layout.chat_msg_adapter_image_send_layout;
            gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            bool = false;
        } else {
            resID = R.layout.chat_msg_adapter_image_receive_layout;
            gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            bool = true;
        }


        root = View.inflate(getContext(), resID, null);

        BubbleImageView image = (BubbleImageView) root.findViewById(R.id.chatmsg_adapter_image);
        LinearLayout camera = (LinearLayout) root.findViewById(R.id.chatmsg_adapter_image_propan); //蒙层
        TextView name = (TextView) root.findViewById(R.id.chatmsg_adapter_image_progress);

        // Data that is not an AVIMImageMessage, or one with neither a file URL nor a "chat.data"
        // path, still adds the inflated bubble with no picture.
        if (data instanceof AVIMImageMessage) {

            AVIMImageMessage imageMessage = (AVIMImageMessage) data;
            String localImageUrl = imageMessage.getFileUrl();

            // The "chat.data" attribute, when present, is used as a local file path and passed to
            // loadImageFile.
            Object fileName = imageMessage.getAttrs().get("chat.data");


            // A file URL means the transfer is done, so the overlay is hidden. Received images
            // load from the URL; sent images are read again from the local path when one is stored.
            if (localImageUrl != null) {
                //消息内容有了,代表图片加载成功

                if (camera != null) {
                    camera.setVisibility(View.GONE); //隐藏层
                }

                if (bool || fileName == null) {
                    //接收到的消息
                    Glide.with(getContext()).load(localImageUrl).asBitmap()
                            .into(new ImageLoadCallback(this, image));
                } else {
                    //发送的消息在本地
                    loadImageFile(image, fileName.toString(), camera, name, false);
                }

            } else if (fileName != null) {

                //代表本地第一次存储文件为消息内容

                loadImageFile(image, fileName.toString(), camera, name, true);

            }

        }
        //设置位置
        setGravity(gravity);
        //设置在父容器中的参数
        addView(root, layoutParams);
    }

    public <LocalData> void setLocalData(Form form, LocalData data) {
        View root;
        int resID = R.layout.chat_msg_adapter_local_receive_layout;
        int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        if (form == Form.SEND) {
            resID = R.layout.chat_msg_adapter_local_send_layout;
            gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }

        root = View.inflate(getContext(), resID, null);


        BubbleImageView locationImg = (BubbleImageView) root.findViewById(R.id.chatmsg_adapter_localtion);
        TextView name = (TextView) root.findViewById(R.id.chatmsg_adapter_localtion_name);

        if (data instanceof AVIMLocationMessage) {
            AVIMLocationMessage locationMessage = (AVIMLocationMessage) data;
            AVGeoPoint point = locationMessage.getLocation();

            // The request centers the map on longitude,latitude and puts a marker at the same
            // point with fixed size, scale and zoom, so the same point always yields the same URL
            // and the same cache key.
            StringBuilder build = new StringBuilder();
            build.append("http://api.map.baidu.com/staticimage?");

            build.append("center=");
            build.append(point.getLongitude());
            build.append(",");
            build.append(point.getLatitude());
            build.append("&width=225&height=150&scale=2&zoom=17");
            build.append("&markers=");
            build.append(point.getLongitude());
            build.append(",");
            build.append(point.getLatitude());
            build.append("&markerStyles=l,,0x26b61c");

            //首先检查本地是否已缓存该地图位置,key是url进行MD5加密之后的值
            HashMap<String, Bitmap> localBitmaps = CommonUtils.getLocalBitmaps();

            String edStr = ParseText.encodeByMD5(build.toString()); //将url进行md5加密


            // A hit shows the cached bitmap at once; a miss hands the request to Glide, whose
            // callback receives the views and the message.
            if (localBitmaps.containsKey(edStr)) {
                //使用本地缓存的图片
                Bitmap bitmap = localBitmaps.get(edStr);
                showLocalImage(locationImg, name, locationMessage.getText(), bitmap);
            } else {
                //加载百度地图url ,需要网络
                Glide.with(getContext()).load(build.toString()).asBitmap()
                        .into(new LocationLoadCallback(this, locationImg, name, locationMessage));
            }
        }
        ((RelativeLayout) root).setGravity(gravity);
        setGravity(gravity);


        addView(root, layoutParams);
    }

    public <Data> void setMessage(AVIMReservedMessageType msgType, Form form, Data data) {
        // Clearing first means the view shows only the latest message; a type outside the four
        // cases below leaves it empty.
        if (getChildCount() > 0) {
            //清空控件信息
            removeAllViews();
        }
        switch (msgType) {
            case TextMessageType:
                setTextMessage(form, data);
                break;
            case ImageMessageType:
                setImageMessage(form, data);
                break;
            case AudioMessageType:
                setVoiceMessage(form, data);
                break;
            case LocationMessageType:
                setLocalData(form, data);
                break;
        }
    }

    public <TextData> void setTextMessage(Form form, TextData data) {
        View root;
        int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        int resID = R.layout.chat_msg_adapter_text_receive_layout;
        if (form == Form.SEND) {
            resID = R.layout.chat_msg_adapter_text_send_layout;
            gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }

        //加载并且转化视图布局信息
        root = View.inflate(getContext(), resID, null);

        TextView textBoard = (TextView) root.findViewById(R.id.chatmsg_adapter_text);

        if (data instanceof AVIMTextMessage) {
            AVIMTextMessage textMessage = (AVIMTextMessage) data;
            // The body is Base64-decoded by CommonUtils before emoji tokens are turned into spans.
            String text = textMessage.getText();
            //这里返回的deText是一个带了表情的文本
            SpannableStringBuilder deText = buildEmojiText(CommonUtils.contentBase64Decode(text));
            textBoard.setText(deText);
        }

        setGravity(gravity);

        addView(root, layoutParams);
    }

    public <VoiceData> void setVoiceMessage(Form form, VoiceData data) {
        View root;
        int resID = R.layout.chat_msg_adapter_audio_receive_layout;
        int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        if (form == Form.SEND) {
            resID = R.layout.chat_msg_adapter_audio_send_layout;
            gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }

        root = View.inflate(getContext(), resID, null);

        ImageButton view = (ImageButton) root.findViewById(R.id.chatmsg_adapter_voice);
        TextView time = (TextView) root.findViewById(R.id.chatmsg_adapter_voice_time);
        if (data instanceof AVIMAudioMessage) {
            AVIMAudioMessage audioMessage = (AVIMAudioMessage) data;

            //与按钮绑定,在里面进行播放点击事件
            view.setTag(R.id.audio_model, audioMessage);
            view.setTag(R.id.audio_form, form);
            view.setOnClickListener(clickListener);


            double duration = audioMessage.getDuration();
            // The width comes from audioWidth, so a 30 s clip asks for at least 120 dp.
            view.setMinimumWidth(audioWidth(duration)); //有没有效果不知道

            // The seconds label is written only for a positive duration on a message whose status
            // is Sent; otherwise the layout's own text stays. The int cast truncates, so 12.7 s
            // shows as 12″.
            if (duration > 0.0) {
                if (audioMessage.getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent) {
                    time.setText(String.format("%d″", (int) duration)); //接收到这条消息的时候本地已经有了
                }

            }
        }

        setGravity(gravity);

        addView(root, layoutParams);
    }
}
