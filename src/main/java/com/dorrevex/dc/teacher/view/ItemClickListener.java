package com.dorrevex.dc.teacher.view;

import android.media.MediaPlayer;
import android.view.View;

import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.library.chat.utils.VoiceUtils;

import java.io.File;

/**
 * Tap on the play button of a voice bubble in a ChatMessageView: plays the message's audio with the
 * view's player (setAudioUtils), from the local file when there is one, otherwise from its URL.
 */
class ItemClickListener implements View.OnClickListener {
    private final ChatMessageView messageView;

    ItemClickListener(ChatMessageView messageView) {
        this.messageView = messageView;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.audio_model);
        // Without a player nothing can be played.
        if (!(tag instanceof AVIMAudioMessage) || messageView.audioUtils == null) {
            return;
        }
        AVIMAudioMessage message = (AVIMAudioMessage) tag;
        VoiceUtils player = messageView.audioUtils;
        player.stopPlayerVoice();

        VoiceUtils.PlayerListener listener = new PlayState(v);
        String path = message.getLocalFilePath();
        if (path != null && new File(path).exists()) {
            player.onPlayingVoiceForLocalPath(new File(path), listener);
        } else if (message.getFileUrl() != null) {
            player.onPlayingVoiceForUrl(v.getContext(), message.getFileUrl(), true, listener);
        }
    }

    /**
     * Marks the button as playing while the audio plays.
     */
    private static final class PlayState implements VoiceUtils.PlayerListener {
        private final View button;

        PlayState(View button) {
            this.button = button;
        }

        @Override
        public void onPlayerStart(MediaPlayer mediaPlayer) {
            button.setSelected(true);
        }

        @Override
        public void onPlayerComplete(MediaPlayer mediaPlayer) {
            button.setSelected(false);
        }

        @Override
        public void onPlayerError(Exception e, VoiceUtils.PlayerState state) {
            button.setSelected(false);
        }
    }
}
