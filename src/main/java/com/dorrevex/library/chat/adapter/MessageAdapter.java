/*
 * Builds the chat room's message list: each message gets a row layout chosen by its type and by
 * whether the current client sent it, and a view holder per type binds the sender name, avatar,
 * body and timestamp. Voice rows share state with the adapter, namely the list of audio messages
 * and the map from message id to play button, so a tapped clip plays while every other clip's
 * button is reset. Messages arrive through add or updateList, which also record audio messages for
 * playback. Image and map taps go to listeners set from outside, and each tapped view carries its
 * URL or message as a tag.
 */
package com.dorrevex.library.chat.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cc.solart.turbo.BaseTurboAdapter;
import cc.solart.turbo.BaseViewHolder;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sdsmdg.tastytoast.TastyToast;
import com.wang.avi.AVLoadingIndicatorView;
import com.dorrevex.library.chat.ChatResourceIds;
import com.dorrevex.library.chat.actions.ChatApplication;
import com.dorrevex.library.chat.actions.ChatRoomActivity;
import com.dorrevex.library.chat.entitys.AVIMSysMessage;
import com.dorrevex.library.chat.entitys.ChatIosAttrs;
import com.dorrevex.library.chat.entitys.ChatUserEntity;
import com.dorrevex.library.chat.utils.ChatCacheUtils;
import com.dorrevex.library.chat.utils.ChatMessageUtils;
import com.dorrevex.library.chat.utils.VoiceUtils;
import com.dorrevex.library.chat.views.BubbleImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MessageAdapter extends BaseTurboAdapter<AVIMMessage, BaseViewHolder> {

    /**
     * Every audio message passed to add or updateList, in arrival order; the voice click handler
     * walks this list, so a clip that never went through those two methods cannot be played from
     * its button.
     */
    private final ArrayList<AVIMAudioMessage> audioMessages = new ArrayList<AVIMAudioMessage>();
    private final VoiceUtils voiceUtils;
    /**
     * Message id to the play button that last bound it; holders are recycled, so one button can
     * appear under several ids at once.
     */
    private Map<String, ImageButton> voiceButtons = new HashMap<String, ImageButton>();
    /**
     * Read once at construction, so the chat client must already be set up when the adapter is
     * created; comparing a message's sender with it decides between incoming and outgoing rows.
     */
    private final String currentClientId = ChatApplication.getAVIMClient().getClientId();
    /**
     * Intrinsic size of the default small avatar, used as the Glide override size for every
     * avatar.
     */
    private final int defaultAvatarWidth;
    private final int defaultAvatarHeight;
    /**
     * Intrinsic size of the default map drawable; it sets both the minimum size of map views and
     * the size static map images are loaded at.
     */
    private final int mapWidth;
    private final int mapHeight;
    private View.OnClickListener locationClickListener;
    private View.OnClickListener imageClickListener;
    /**
     * Key under which updateList writes the message list to the chat cache.
     */
    String conversationId;

    /**
     * Only reads the two drawables' sizes here; the drawables themselves are not kept.
     */
    public MessageAdapter(Context context, String conversationId) {
        super(context);
        Drawable avatarDrawable = context.getResources().getDrawable(ChatResourceIds.ChatDrawables.widget_default_avatar_small);
        defaultAvatarWidth = avatarDrawable.getIntrinsicWidth();
        defaultAvatarHeight = avatarDrawable.getIntrinsicHeight();
        Drawable mapDrawable = context.getResources().getDrawable(ChatResourceIds.ChatDrawables.byx_teamsns_img_default_map);
        mapWidth = mapDrawable.getIntrinsicWidth();
        mapHeight = mapDrawable.getIntrinsicHeight();
        voiceUtils = new VoiceUtils();
        this.conversationId=conversationId;
    }

    /**
     * Applied to map views at bind time, so it must be set before rows bind; the clicked view's
     * data tag holds the AVIMLocationMessage.
     */
    public void setLocationClickListener(View.OnClickListener locationClickListener) {
        this.locationClickListener = locationClickListener;
    }

    /**
     * Like the location listener, applied at bind time; the clicked image view's data tag holds
     * the URL string the image was loaded from.
     */
    public void setOnImageClickListener(View.OnClickListener listener) {
        imageClickListener = listener;
    }

    // view types: 1xxx incoming, 8xxx outgoing, 6001 system message
    @Override
    protected int getItemType(int position) {
        // Positions include header rows, so the header count is subtracted to index the data list;
        // every item is cast to AVIMTypedMessage.
        AVIMTypedMessage message = (AVIMTypedMessage) mData.get(position - getHeaderViewCount());
        // For example, a text message from another client maps to 1001, while the same message
        // from currentClientId maps to 8001.
        boolean self = message.getFrom().equals(currentClientId);
        // Any message type not listed gets the header layout's plain holder, so nothing is bound.
        int itemViewType = 0;
        switch (message.getMessageType()) {
            case -1: // text
                itemViewType = self ? 8001 : 1001;
                break;
            case -2: // image
                itemViewType = self ? 8003 : 1003;
                break;
            case -3: // audio
                itemViewType = self ? 8002 : 1002;
                break;
            case -5: // location
                itemViewType = self ? 8004 : 1004;
                break;
            case -101: // system message
                itemViewType = 6001;
                break;
        }
        return itemViewType;
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        // Each view type from the type method picks a layout and a holder class; incoming and
        // outgoing variants share one holder class and differ only by layout.
        switch (viewType) {
            case 1001:
                viewHolder = new TextViewHolder(inflateItemView(
                        ChatResourceIds.ChatLayouts.activity_chat_item_incoming_text, parent));
                break;
            case 8001:
                viewHolder = new TextViewHolder(inflateItemView(
                        ChatResourceIds.ChatLayouts.activity_chat_item_outgoing_text, parent));
                break;
            case 1003:
                viewHolder = new ImageViewHolder(inflateItemView(
                        ChatResourceIds.ChatLayouts.activity_chat_item_incoming_image, parent));
                break;
            case 8003:
                viewHolder = new ImageViewHolder(inflateItemView(
                        ChatResourceIds.ChatLayouts.activity_chat_item_outgoing_image, parent));
                break;
            case 1002:
                viewHolder = new VoiceViewHolder(inflateItemView(
                        ChatResourceIds.ChatLayouts.activity_chat_item_incoming_voice, parent));
                break;
            case 8002:
                viewHolder = new VoiceViewHolder(inflateItemView(
                        ChatResourceIds.ChatLayouts.activity_chat_item_outgoing_voice, parent));
                break;
            case 1004:
                viewHolder = new LocationViewHolder(inflateItemView(
                        ChatResourceIds.ChatLayouts.activity_chat_item_incoming_location, parent));
                break;
            case 8004:
                viewHolder = new LocationViewHolder(inflateItemView(
                        ChatResourceIds.ChatLayouts.activity_chat_item_outgoing_location, parent));
                break;
            case 6001:
                viewHolder = new SystemViewHolder(inflateItemView(
                        ChatResourceIds.ChatLayouts.activity_chat_item_incoming_sysmsg, parent));
                break;
            default:
                viewHolder = new BaseViewHolder(inflateItemView(
                        ChatResourceIds.ChatLayouts.activity_chat_item_header, parent));
                break;
        }

        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, AVIMMessage message) {
        // Each cast assumes the holder was made for the type returned by the view-type method.
        if (viewHolder instanceof SystemViewHolder) {
            ((SystemViewHolder) viewHolder).setViewDatas((AVIMSysMessage) message);
        }

        if (viewHolder instanceof TextViewHolder) {
            ((TextViewHolder) viewHolder).setViewDatas((AVIMTextMessage) message);
        }

        if (viewHolder instanceof VoiceViewHolder) {
            ((VoiceViewHolder) viewHolder).setViewDatas((AVIMAudioMessage) message);
        }

        if (viewHolder instanceof ImageViewHolder) {
            ((ImageViewHolder) viewHolder).setViewDatas((AVIMImageMessage) message);
        }

        if (viewHolder instanceof LocationViewHolder) {
            ((LocationViewHolder) viewHolder).setViewDatas((AVIMLocationMessage) message);
        }
    }

    /**
     * Besides storing the item through the base class, also records audio messages so the voice
     * click handler can find them.
     */
    @Override
    public void add(AVIMMessage object) {
        super.add(object);
        if (object instanceof AVIMAudioMessage) {
            AVIMTypedMessage message = (AVIMTypedMessage) object;
            if (message.getMessageType() == -3) {
                audioMessages.add((AVIMAudioMessage) message);
            }
        }
    }

    /**
     * Stops whatever VoiceUtils is playing; callers can use this when leaving the room.
     */
    public void stopVoicePLaying() {
        if (voiceUtils != null)
            voiceUtils.stopPlayerVoice();
    }

    /**
     * Merges a batch into the list, caches it, sorts everything by timestamp and records audio
     * messages; refresh decides between a full redraw with a scroll to the end and a range insert
     * at the top.
     */
    public void updateList(RecyclerView recyclerView,List<AVIMTypedMessage> avimMessageList, boolean refresh) {
        // A null or empty batch changes nothing: no cache write, no notify, no scroll.
        if (null == avimMessageList || avimMessageList.size() < 1) {
            return;
        }

        mData.addAll(avimMessageList);
        ChatCacheUtils.setChatCache(mContext,conversationId, mData);
        // Ascending by timestamp, so the oldest message is first; new and existing messages are
        // interleaved by time rather than kept in batch order.
        Collections.sort(mData, new Comparator<AVIMMessage>() {
            @Override
            public int compare(AVIMMessage first, AVIMMessage second) {
                return Long.valueOf(first.getTimestamp()).compareTo(
                        Long.valueOf(second.getTimestamp()));
            }
        });
        if (refresh) {
            this.notifyDataSetChanged();
            // Scrolls to getItemCount(), one past the last index, which takes the list to its
            // newest message.
            recyclerView.smoothScrollToPosition(getItemCount());
        } else {
            // Reports the batch as inserted at positions 0 to size-1; this matches the sorted list
            // only when every message in the batch is older than those already shown, as when
            // loading history.
            this.notifyItemRangeInserted(0, avimMessageList.size());
        }

        // Done after sorting and notifying; audioMessages keeps batch order, which only matters
        // for the order of the click handler's walk.
        for (AVIMMessage object : avimMessageList) {
            if (object instanceof AVIMAudioMessage) {
                AVIMTypedMessage message = (AVIMTypedMessage) object;
                if (message.getMessageType() == -3) {
                    audioMessages.add((AVIMAudioMessage) message);
                }
            }
        }

    }

    /**
     * Binds text rows: sender info from message attrs, then the decoded message text with smileys.
     */
    private class TextViewHolder extends BaseViewHolder {

        private TextView nameView;

        private TextView timestampView;

        private TextView messageView;

        private CircleImageView avatarView;

        TextViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) findViewById(ChatResourceIds.ChatViewIds.chat_text_item_uname);
            avatarView = (CircleImageView) findViewById(ChatResourceIds.ChatViewIds.chat_message_item_avatar);
            messageView = (TextView) findViewById(ChatResourceIds.ChatViewIds.chat_text_item_message);
            timestampView = (TextView) findViewById(ChatResourceIds.ChatViewIds.chat_text_item_timestamp);
        }

        public void setViewDatas(AVIMTextMessage message) {

            // The attr value is a JSON string describing the sender; when it is absent the name
            // and avatar views are not touched.
            Object object = message.getAttrs().get(ChatRoomActivity.ChatAttrKeys.ATTRS_KEY);
            if (null != object) {
                ChatUserEntity userEntity = new com.google.gson.Gson().fromJson(object.toString(), ChatUserEntity.class);
                nameView.setText(userEntity.outgoingName);
                // Name visibility follows a setting read through ChatMessageUtils on each bind, so
                // a change shows up as rows rebind.
                nameView.setVisibility(ChatMessageUtils.isShowMemberName(mContext) ? View.VISIBLE : View.GONE);
                loadAvatar(userEntity.outgoingAvatar, avatarView);
            }

            // The text is stored Base64-encoded; it is decoded first and then turned into a styled
            // string with smiley images.
            String value = message.getText();
            value = ChatMessageUtils.contentBase64Decode(value);
            messageView.setText(ChatMessageUtils.parseSmileyContent(mContext, value));
            timestampView.setText(ChatMessageUtils.parseTimestampToText(mContext, message.getTimestamp()));
        }

    }

    /**
     * Binds voice rows and handles taps on their play buttons, using the adapter's audioMessages
     * and voiceButtons to start one clip and reset the others.
     */
    private class VoiceViewHolder extends BaseViewHolder {

        private TextView nameView;

        private TextView timestampView;

        private TextView lengthView;

        private ImageButton playButton;

        private CircleImageView avatarView;

        /**
         * One listener shared by every button of this holder; the button's data tag tells which
         * message was tapped.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                Object object = v.getTag(ChatResourceIds.ChatViewIds.chat_data_tag);
                if (object instanceof AVIMAudioMessage) {
                    AVIMAudioMessage message = (AVIMAudioMessage) object;
                    // Walks all recorded audio messages: the tapped one starts playing, and any
                    // other that has a registered button differing from the tapped message's
                    // button gets its idle animation drawable back. The inequality check matters
                    // because a recycled button can be registered under both ids; resetting it
                    // would replace the drawable whose animation the new callback drives.
                    for (AVIMAudioMessage audioMessage : audioMessages) {
                        final boolean self = audioMessage.getFrom().equals(currentClientId);
                        String audioMessageId = audioMessage.getMessageId();
                        // The button is looked up by id, not taken from the view, so it is the
                        // button most recently bound to this message.
                        if (message.getMessageId().equals(audioMessageId)) {
                            ImageButton playButton = voiceButtons.get(audioMessageId);
                            String path = message.getLocalFilePath();
                            VoicePlayerCallback voicePlayerCallback = new VoicePlayerCallback(playButton, self);
                            // Without a local file path the clip is played from its remote URL;
                            // otherwise it is played from the local file.
                            if ( path == null) {
                                voiceUtils.onPlayingVoiceForUrl(mContext, message.getFileUrl(),true,voicePlayerCallback);
                            }else {
                                File voiceFile = new File(path);
                                voiceUtils.onPlayingVoiceForLocalPath(voiceFile, voicePlayerCallback);
                            }
                        } else if (voiceButtons.containsKey(audioMessageId) && voiceButtons.get(audioMessageId) != voiceButtons.get(message.getMessageId())) {
                            ImageView playButton = voiceButtons.get(audioMessageId);
                            playButton.setImageResource(self ? ChatResourceIds.ChatDrawables.audio_animation_list_right : ChatResourceIds.ChatDrawables.audio_animation_list_left);
                        }
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };

        VoiceViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) findViewById(ChatResourceIds.ChatViewIds.chat_voice_item_uname);
            avatarView = (CircleImageView) findViewById(ChatResourceIds.ChatViewIds.chat_message_item_avatar);
            lengthView = (TextView) findViewById(ChatResourceIds.ChatViewIds.chat_voice_item_length);
            playButton = (ImageButton) findViewById(ChatResourceIds.ChatViewIds.chat_voice_item_voice_playing);
            timestampView = (TextView) findViewById(ChatResourceIds.ChatViewIds.chat_voice_item_timestamp);
        }

        /**
         * Width in pixels grows 4 dp per second between 16 and 60 seconds: 30 s gives 120 dp;
         * anything under 16 s gets 66 dp, and anything over 60 s is capped at 240 dp.
         */
        private int getVoiceWidth(double duration) {
            return (duration < 16) ? ChatMessageUtils.dip2px(mContext, 66) : (duration > 60) ? ChatMessageUtils.dip2px(mContext, 240) : ChatMessageUtils.dip2px(mContext, (int) (duration * 4));
        }

        public void setViewDatas(AVIMAudioMessage message) {

            Object object = message.getAttrs().get(ChatRoomActivity.ChatAttrKeys.ATTRS_KEY);
            if (null != object) {
                ChatUserEntity userEntity = new com.google.gson.Gson().fromJson(object.toString(), ChatUserEntity.class);
                nameView.setText(userEntity.outgoingName);
                nameView.setVisibility(ChatMessageUtils.isShowMemberName(mContext) ? View.VISIBLE : View.GONE);
                loadAvatar(userEntity.outgoingAvatar, avatarView);
            }


            final double duration = message.getDuration();
            // Seconds are truncated, not rounded: a 4.8 s clip shows 4″.
            lengthView.setText(String.format(Locale.getDefault(), "%d″", (int) duration));
            playButton.setMinimumWidth(getVoiceWidth(duration));
            // The message travels on the button's tag so the shared click listener knows which
            // clip was tapped.
            playButton.setTag(ChatResourceIds.ChatViewIds.chat_data_tag, message);
            playButton.setOnClickListener(clickListener);
            // Messages without an id are not registered, so the click handler cannot look up their
            // button, and playing them would fail when the callback reads the button's drawable.
            if (null != message.getMessageId())
                voiceButtons.put(message.getMessageId(), playButton);
            timestampView.setText(ChatMessageUtils.parseTimestampToText(mContext, message.getTimestamp()));
        }

        /**
         * Drives the play button's frame animation while a clip plays and restores the idle
         * drawable when it ends or fails.
         */
        class VoicePlayerCallback implements VoiceUtils.PlayerListener {
            private ImageButton playButton;
            private AnimationDrawable animation;
            private boolean self;

            VoicePlayerCallback(ImageButton playButton, boolean self) {
                this.playButton = playButton;
                // Captures the drawable at creation, so the button must hold an AnimationDrawable;
                // replacing the button's image later leaves this callback animating a drawable no
                // longer shown.
                this.animation = (AnimationDrawable) playButton.getDrawable();
                this.self = self;
            }

            @Override
            public void onPlayerStart(MediaPlayer mp) {
                // Stopping first makes a replay start again from the first frame instead of
                // continuing a running cycle.
                if (animation.isRunning())
                    animation.stop();
                animation.start();
            }

            @Override
            public void onPlayerComplete(MediaPlayer mp) {
                // Stops the player and resets the image resource, which puts the button back to
                // its resting frame for the sender's side.
                mp.stop();
                animation.stop();
                playButton.setImageResource(self ? ChatResourceIds.ChatDrawables.audio_animation_list_right
                        : ChatResourceIds.ChatDrawables.audio_animation_list_left);
            }

            @Override
            public void onPlayerError(Exception e, VoiceUtils.PlayerState state) {
                animation.stop();
                playButton.setImageResource(self ? ChatResourceIds.ChatDrawables.audio_animation_list_right
                        : ChatResourceIds.ChatDrawables.audio_animation_list_left);
                // Both messages are loaded every time; the player state picks the download-error
                // one for DOWNLOAD_ERROR and the file-error one for every other state.
                String downError = mContext.getResources().getString(ChatResourceIds.ChatStrings.chat_message_voice_play_error_d);
                String fileError = mContext.getResources().getString(ChatResourceIds.ChatStrings.chat_message_voice_play_error_f);
                if (state == VoiceUtils.PlayerState.DOWNLOAD_ERROR) {
                    TastyToast.makeText(mContext, downError, 0, 4);
                } else {
                    TastyToast.makeText(mContext, fileError, 0, 4);
                }

            }
        }

    }

    /**
     * Binds image rows: sender info, a send-state indicator for the user's own messages, then the
     * picture.
     */
    private class ImageViewHolder extends BaseViewHolder {

        private TextView nameView;

        private TextView timestampView;

        private ImageView stateView;

        private BubbleImageView imageView;

        private AVLoadingIndicatorView progressView;

        private CircleImageView avatarView;

        ImageViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) findViewById(ChatResourceIds.ChatViewIds.chat_image_item_uname);
            avatarView = (CircleImageView) findViewById(ChatResourceIds.ChatViewIds.chat_message_item_avatar);
            imageView = (BubbleImageView) findViewById(ChatResourceIds.ChatViewIds.chat_image_item_image);
            timestampView = (TextView) findViewById(ChatResourceIds.ChatViewIds.chat_image_item_timestamp);
            stateView = (ImageView) findViewById(ChatResourceIds.ChatViewIds.chat_image_item_state);
            progressView = (AVLoadingIndicatorView) findViewById(ChatResourceIds.ChatViewIds.chat_image_item_progress);
        }

        public void setViewDatas(AVIMImageMessage message) {

            Object object = message.getAttrs().get(ChatRoomActivity.ChatAttrKeys.ATTRS_KEY);
            if (null != object) {
                ChatUserEntity userEntity = new com.google.gson.Gson().fromJson(object.toString(), ChatUserEntity.class);
                nameView.setText(userEntity.outgoingName);
                nameView.setVisibility(ChatMessageUtils.isShowMemberName(mContext) ? View.VISIBLE : View.GONE);
                loadAvatar(userEntity.outgoingAvatar, avatarView);
            }

            // Only outgoing images show progress or failure; incoming rows leave both views as the
            // layout set them.
            if (message.getFrom().equals(currentClientId)) {
                switch (message.getMessageStatus()) {
                    case AVIMMessageStatusNone:
                    case AVIMMessageStatusSent:
                        progressView.setVisibility(View.GONE);
                        stateView.setVisibility(View.GONE);
                        break;
                    case AVIMMessageStatusSending:
                        stateView.setVisibility(View.GONE);
                        progressView.setVisibility(View.VISIBLE);
                        break;
                    case AVIMMessageStatusFailed:
                        progressView.setVisibility(View.GONE);
                        stateView.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // Sizing, the click tag and loading are all done in loadImageMessage.
            loadImageMessage(imageView, message);
            timestampView.setText(ChatMessageUtils.parseTimestampToText(mContext, message.getTimestamp()));
        }
    }

    /**
     * Binds location rows: sender info, send state, a static map centered on the shared point and
     * a two-part address text.
     */
    private class LocationViewHolder extends BaseViewHolder {

        private TextView nameView;

        private TextView addressView;

        private TextView timestampView;

        private ImageView stateView;

        private BubbleImageView mapImageView;

        private AVLoadingIndicatorView progressView;

        private CircleImageView avatarView;

        LocationViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) findViewById(ChatResourceIds.ChatViewIds.chat_location_item_uname);
            avatarView = (CircleImageView) findViewById(ChatResourceIds.ChatViewIds.chat_message_item_avatar);
            mapImageView = (BubbleImageView) findViewById(ChatResourceIds.ChatViewIds.chat_location_item_image);
            // The minimum size is set once here because it is the same for every location row.
            mapImageView.setMinimumWidth(mapWidth);
            mapImageView.setMinimumHeight(mapHeight);
            addressView = (TextView) findViewById(ChatResourceIds.ChatViewIds.chat_location_item_address);
            timestampView = (TextView) findViewById(ChatResourceIds.ChatViewIds.chat_location_item_timestamp);
            stateView = (ImageView) findViewById(ChatResourceIds.ChatViewIds.chat_location_item_state);
            progressView = (AVLoadingIndicatorView) findViewById(ChatResourceIds.ChatViewIds.chat_location_item_progress);
        }

        public void setViewDatas(AVIMLocationMessage message) {

            Object object = message.getAttrs().get(ChatRoomActivity.ChatAttrKeys.ATTRS_KEY);
            if (null != object) {
                ChatUserEntity userEntity = new com.google.gson.Gson().fromJson(object.toString(), ChatUserEntity.class);
                nameView.setText(userEntity.outgoingName);
                nameView.setVisibility(ChatMessageUtils.isShowMemberName(mContext) ? View.VISIBLE : View.GONE);
                loadAvatar(userEntity.outgoingAvatar, avatarView);
            }

            if (message.getFrom().equals(currentClientId)) {
                switch (message.getMessageStatus()) {
                    case AVIMMessageStatusNone:
                    case AVIMMessageStatusSent:
                        progressView.setVisibility(View.GONE);
                        stateView.setVisibility(View.GONE);
                        break;
                    case AVIMMessageStatusSending:
                        stateView.setVisibility(View.GONE);
                        progressView.setVisibility(View.VISIBLE);
                        break;
                    case AVIMMessageStatusFailed:
                        progressView.setVisibility(View.GONE);
                        stateView.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // Center and marker are read from the same point, so the marker sits in the middle of
            // the map.
            AVGeoPoint location = message.getLocation();
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            double markerLongitude = location.getLongitude();
            double markerLatitude = location.getLatitude();

            // The image is fetched from the Baidu static map service with the longitude written
            // before the latitude, then Glide scales it to the map drawable's size.
            String mapUrl = "http://api.map.baidu.com/staticimage?center=" + longitude + ","
                    + latitude + "&width=225&height=150&scale=2&zoom=17&markers=" + markerLongitude
                    + "," + markerLatitude + "&markerStyles=l,,0x26b61c";
            Glide.with(mContext).load(mapUrl).override(mapWidth, mapHeight).into(mapImageView);

            // The message is tagged on the map view so the location click listener can read it.
            mapImageView.setTag(ChatResourceIds.ChatViewIds.chat_data_tag, message);
            mapImageView.setOnClickListener(locationClickListener);
            // A plus sign marks a line break: for example "Park+12 Main St" becomes "Park\n12 Main
            // St".
            String location_text = message.getText();
            if (location_text.contains("+"))
                location_text = location_text.replace("+", "\n");
            // The title is everything before the last line break, "Park" in the example; text
            // without a break is all title.
            String location_title = location_text;
            if (location_title.contains("\n"))
                location_title = location_title.substring(0, location_title.lastIndexOf("\n"));
            // Styles the first title.length characters of the text, so the title part looks
            // different from the rest.
            SpannableString locationSpan = ChatMessageUtils.arrangeContentStyle(location_text, 0, location_title.length(), -1, 12, 1);
            addressView.setText(locationSpan);

            timestampView.setText(ChatMessageUtils.parseTimestampToText(mContext, message.getTimestamp()));
        }
    }

    /**
     * Binds system notices, building a sentence from the message type, the sender and the decoded
     * message text.
     */
    @NBSInstrumented
    private class SystemViewHolder extends BaseViewHolder {

        private TextView textView;

        SystemViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) findViewById(ChatResourceIds.ChatViewIds.chat_item_sysmsg);
        }

        /**
         * For the user's own notice, the decoded text is put into selfFormatter; for others, the
         * sender's name from attrs goes into memberFormatter. Without that attr, the decoded text
         * is returned as it is.
         */
        private String buildSystemText(AVIMSysMessage message, String selfFormatter, String memberFormatter) {
            String text = ChatMessageUtils.contentBase64Decode(message.getText());
            // Own notices use the message text as the format argument, while others use the
            // sender's name.
            if (message.getFrom().equals(currentClientId)) {
                text = String.format(selfFormatter, text);
            } else {
                Object object = message.getAttrs().get(ChatRoomActivity.ChatAttrKeys.ATTRS_KEY);
                if (null != object) {
                    ChatUserEntity userEntity = new com.google.gson.Gson().fromJson(object.toString(), ChatUserEntity.class);
                    text = String.format(memberFormatter, userEntity.outgoingName);
                }
            }

            return text;
        }

        /**
         * First matches on the message's type, then, if that yields nothing, on the sys_type
         * inside the attrs JSON; both switches produce the same sentences.
         */
        public void setViewDatas(AVIMSysMessage message) {

            String text = "";
            switch (message.getType()) {
                case 3001:
                    text = buildSystemText(message, "你邀请了‘%s’加入群聊", "%s邀请你加入了群聊");
                    break;
                case 3002:
                    text = buildSystemText(message, "你退出了群聊'%s'", "%s退出了群聊");
                    break;
                case 3003:
                    // The decoded text is put into the format string itself, so each % is doubled
                    // to keep String.format from reading it as a specifier: "50%" becomes "50%%"
                    // and prints as "50%".
                    text = buildSystemText(message, "你修改了群名称为'%s'", "%s修改了群名称为："+String.valueOf(ChatMessageUtils.contentBase64Decode(message.getText())).replace("%", "%%"));
                    break;
                case 3005:
                    text = buildSystemText(message, "你邀请了'%s'加入群聊", "%s邀请：‘"+String.valueOf(ChatMessageUtils.contentBase64Decode(message.getText())).replace("%", "%%")+"’加入了群聊");
                    break;
            }
            // Also taken when the type is one of the four handled cases but buildSystemText
            // returned an empty string.
            if (text.equals("")) {
                // fall back to the system type carried in the message attrs
                try {
                    // Any failure here, such as an attr that is not a String, JSON that does not
                    // parse, or a null result, is caught below and leaves text empty.
                    String systemMessageAttr = (String) message.getAttrs().get(ChatRoomActivity.ChatAttrKeys.ATTRS_KEY);
                    NBSJSONObjectInstrumentation.init(systemMessageAttr);
                    ChatIosAttrs iosAttrs = new com.google.gson.Gson().fromJson(systemMessageAttr, ChatIosAttrs.class);
                    switch (iosAttrs.sys_type) {
                        case 3001:
                            text = buildSystemText(message, "你邀请了‘%s’加入群聊", "%s邀请你加入了群聊");
                            break;
                        case 3002:
                            text = buildSystemText(message, "你退出了群聊'%s'", "%s退出了群聊");
                            break;
                        case 3003:
                            text = buildSystemText(message, "你修改了群名称为'%s'", "%s修改了群名称为："+String.valueOf(ChatMessageUtils.contentBase64Decode(message.getText())).replace("%", "%%"));
                            break;
                        case 3005:
                            text = buildSystemText(message, "你邀请了'%s'加入群聊", "%s邀请：‘"+String.valueOf(ChatMessageUtils.contentBase64Decode(message.getText())).replace("%", "%%")+"’加入了群聊");
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Visibility is set again on every bind because holders are recycled, so a row hidden
            // for one notice must be shown again for the next.
            textView.setText(ChatMessageUtils.parseSmileyContent(mContext, text));
            if (textView.getText() == null || textView.getText().equals("")) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * load Avatar Url
     *
     * @param url        url
     * @param avatarView view
     */
    private void loadAvatar(String url, ImageView avatarView) {
        // A null URL is replaced before loading; placeholder and error both show the default
        // avatar, at the default avatar's size.
        Glide.with(mContext)
                .load(url == null ? "" : url)
                .placeholder(ChatResourceIds.ChatDrawables.widget_default_avatar_small)
                .error(ChatResourceIds.ChatDrawables.widget_default_avatar_small)
                .override(defaultAvatarWidth, defaultAvatarHeight)
                .into(avatarView);
    }

    /**
     * load image with Glide lib.
     *
     * @param contentView BubbleImageView(ImageView)
     * @param message     AVIMImageMessage
     */
    private void loadImageMessage(final BubbleImageView contentView, AVIMImageMessage message) {

        // The minimum size is set before loading so the bubble keeps its size while the
        // placeholder shows.
        int[] imageSize = getImageSize(mContext, message);
        contentView.setMinimumWidth(imageSize[0]);
        contentView.setMinimumHeight(imageSize[1]);

        String localPath = message.getLocalFilePath();
        // A null path is replaced so the File can still be built; the local file is used only if
        // it exists.
        if (null == localPath) localPath = "";
        File file = new File(localPath);
        String url;
        // An existing local file, such as a picture still being sent, is loaded from disk;
        // otherwise the remote file URL is used.
        if (file.exists()) {
            url = "file://" + localPath;
        } else {
            url = message.getFileUrl();
        }

        // The chosen URL is tagged on the view, so the image click listener gets the same source
        // that was displayed.
        contentView.setTag(ChatResourceIds.ChatViewIds.chat_data_tag, url);
        contentView.setOnClickListener(imageClickListener);
        Glide.with(mContext)
                .load(url)
                .asBitmap()
                .placeholder(ChatResourceIds.ChatDrawables.message_image_place)
                .error(ChatResourceIds.ChatDrawables.message_image_place)
                .override(imageSize[0], imageSize[1])
                .into(contentView);
    }

    /**
     * show relative size image.
     *
     * @param context context used to read the default dimensions
     * @param message AVIMImageMessage
     * @return []{width,height}
     */
    private static int[] getImageSize(Context context, AVIMImageMessage message) {
        // Starts from the default width and height in pixels taken from dimension resources.
        int width = context.getResources().getDimensionPixelSize(ChatResourceIds.ChatDimensions.chat_message_image_defwidth);
        int height = context.getResources().getDimensionPixelSize(ChatResourceIds.ChatDimensions.chat_message_image_defheight);
        // When the message has file metadata, the defaults are passed through resetTargetSize and
        // its result is used; otherwise the defaults are returned unchanged.
        if (null != message.getFileMetaData()) {
            int[] imageSize = ChatMessageUtils.resetTargetSize(width, height);
            width = imageSize[0];
            height = imageSize[1];
        }
        return new int[]{width, height};
    }

}
