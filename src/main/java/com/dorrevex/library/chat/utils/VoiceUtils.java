/*
 * Handles push-to-talk recording and voice playback. The constructor that takes a view puts a
 * touch listener on the record button. A press calls ready and start on the AudioRecorder and
 * starts a sampler thread that times the recording. A slide up marks the recording cancelled. A
 * release stops the thread and the recorder, then deletes the file or passes it to the
 * RecordEndListener. Playback uses one MediaPlayer that each new play replaces, and remote voices
 * are first downloaded into the folder recordings use.
 */
package com.dorrevex.library.chat.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sdsmdg.tastytoast.TastyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.dorrevex.library.chat.ChatResourceIds;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

/**
 * 录音工具类
 */
public class VoiceUtils {

    private float startY; // 纪录按下

    /**
     * 1 while recording and 0 otherwise. It is volatile because the sampler thread polls it to
     * know when to stop.
     */
    private volatile int recordState = 0; // 录音的状态

    private Thread recordThread;

    /**
     * Seconds counted by the sampler in 0.1 steps. The UI thread reads it only after join, so it
     * is final when checked.
     */
    private float recordDuration = 0.0f;

    private double amplitude = 0.0;// 音量

    private AudioRecorder audioRecord;

    /**
     * Set by an upward slide or ACTION_CANCEL. It stops amplitude sampling and decides on release
     * whether the file is discarded.
     */
    private volatile boolean cancelled = false;

    private AppCompatButton voiceButton;

    private AppCompatTextView voiceTextView;

    private RecordEndListener recordListener;

    private MediaPlayer mediaPlayer;


    public enum PlayerState {
        DOWNLOAD_ERROR, FILE_ERROR
    }

    public interface RecordEndListener {
        void recordEnd(File audioFile);
    }

    public interface PlayerListener {
        void onPlayerStart(MediaPlayer mediaPlayer);
        void onPlayerComplete(MediaPlayer mediaPlayer);
        void onPlayerError(Exception e, PlayerState state);
    }

    public VoiceUtils() {

    }

    public VoiceUtils(ViewGroup parentView) {
        voiceButton = (AppCompatButton) parentView.findViewById(ChatResourceIds.ChatViewIds.chat_input_voice_state);
        voiceButton.setOnTouchListener(new RecordTouchListener());
        voiceTextView = (AppCompatTextView) parentView.findViewById(ChatResourceIds.ChatViewIds.chat_input_voice_text);
    }

    /**
     * Returns only a file name, not a path, made unique by the current millisecond. Two calls in
     * the same millisecond give the same name.
     */
    public static String getVoiceRecordFilePath() {
        StringBuilder sb = new StringBuilder();
        sb.append("dc_voice_")
                .append(System.currentTimeMillis())
                .append(".mp3");
        return sb.toString();
    }

    /**
     * Creates the audios folder under the external cache directory if needed, then returns its
     * absolute path.
     */
    public static String getVoiceRecordFolderPath(Context context) {
        File fileFolder = new File(context.getExternalCacheDir() + "/audios/");
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        return fileFolder.getAbsolutePath();
    }

    /**
     * Stops and releases any earlier player first, so only one voice plays at a time.
     * onPlayerStart fires after prepare and just before start. Only IOException is reported, as
     * FILE_ERROR.
     */
    public void onPlayingVoiceForLocalPath(File file, final PlayerListener listener) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onPlayerComplete(mp);
                    }
                }
            });
            mediaPlayer.prepare();
            if (listener != null) {
                listener.onPlayerStart(mediaPlayer);
            }
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onPlayerError(e, PlayerState.FILE_ERROR);
            }
        }
    }

    /**
     * Downloads into the voice folder under a fresh name, with a 30 second connect timeout. On
     * success the file plays only if autoPlay is true; otherwise it is saved and the listener
     * hears nothing. Failures arrive as DOWNLOAD_ERROR.
     */
    public void onPlayingVoiceForUrl(Context context, String url, final boolean autoPlay, final PlayerListener listener) {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .connTimeOut(30000L)
                .execute(new FileCallBack(getVoiceRecordFolderPath(context), getVoiceRecordFilePath()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (listener != null) {
                            listener.onPlayerError(e, PlayerState.DOWNLOAD_ERROR);
                        }
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        if (autoPlay) {
                            onPlayingVoiceForLocalPath(response, listener);
                        }
                    }
                });
    }

    public void setAudioRecord(AudioRecorder audioRecord) {
        this.audioRecord = audioRecord;
    }

    public void setRecordListener(RecordEndListener listener) {
        this.recordListener = listener;
    }

    /**
     * Stops but keeps the player; the next play call releases it.
     */
    public void stopPlayerVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * Runs while recordState is 1, adding 0.1 s per 100 ms sleep and sampling amplitude unless the
     * recording is cancelled. The interrupt on release cuts the current sleep short, so that
     * partial tick is not counted. The loop then sees recordState 0 and exits.
     */
    private Runnable amplitudeSampler = new Runnable() {
        @Override
        public void run() {
            recordDuration = 0.0f;

            while (recordState == 1) {
                try {
                    Thread.sleep(100);
                    recordDuration += 0.1;
                    if (!cancelled) {
                        amplitude = audioRecord.getAmplitude();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    private void startSampling() {
        recordThread = new Thread(amplitudeSampler);
        recordThread.start();
    }

    // 1117: 按下开始录音, 1118: 上滑取消, 1119: 继续录音, 1120: 松开恢复
    private void updateButtonState(int recordState) {
        // The argument is one of the UI codes above, not the 0 or 1 recordState field it shadows.
        switch (recordState) {
            case 1117:
            case 1119:
                voiceButton.setBackgroundResource(ChatResourceIds.ChatDrawables.new_start_audio_record_pressed);
                voiceTextView.setText(ChatResourceIds.ChatStrings.chat_audio_record_start);
                break;
            case 1118:
                voiceButton.setBackgroundResource(ChatResourceIds.ChatDrawables.new_start_audio_record_cancel);
                voiceTextView.setText(ChatResourceIds.ChatStrings.chat_audio_record_cancel);
                break;
            case 1120:
                voiceButton.setBackgroundResource(ChatResourceIds.ChatDrawables.new_start_audio_record_normal);
                voiceTextView.setText(ChatResourceIds.ChatStrings.chat_audio_record_prepare);
                break;
            default:
                break;
        }
    }

    private class RecordTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int eventAction = event.getAction();
            switch (eventAction) {
                case MotionEvent.ACTION_DOWN: {// 按下
                    // Ignores a second press while recording. With no AudioRecorder set, a press
                    // only records startY.
                    if (recordState != 1) {
                        startY = event.getY();

                        if (audioRecord != null) {
                            audioRecord.ready();
                            recordState = 1;
                            updateButtonState(1117);
                            audioRecord.start();
                            startSampling();
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: // 移动
                    float tempY = event.getY();
                    // Distances are in pixels upward from the press point: above 50 cancels, below
                    // 20 resumes, and in between the previous state holds. From a press at y 500,
                    // moving to 440 cancels, 470 keeps that, and 490 resumes.
                    if (startY - tempY > 50) {
                        cancelled = true;
                        updateButtonState(1118);
                    }

                    if (startY - tempY < 20) {
                        cancelled = false;
                        updateButtonState(1119);
                    }
                    break;
                // No break, so this falls through into the release branch and shares its stop and
                // cleanup.
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture discards the recording like an upward slide.
                    if (recordState == 1) {
                        cancelled = true;
                    }
                case MotionEvent.ACTION_UP: // 松开
                    if (recordState == 1) {
                        // Clearing the state, then interrupting and joining, ends the sampler
                        // before the recorder stops and before recordDuration is read.
                        recordState = 0;
                        recordThread.interrupt();
                        try {
                            recordThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        audioRecord.stop();
                        amplitude = 0.0;
                        updateButtonState(1120);

                        if (cancelled) {
                            audioRecord.deleteOldFile();
                        } else if (recordDuration < 1.0f) {
                            String timeShort = v.getResources().getString(ChatResourceIds.ChatStrings.chat_audio_record_timeshort);
                            TastyToast.makeText(v.getContext(), timeShort, TastyToast.LENGTH_LONG, TastyToast.INFO);
                            audioRecord.deleteOldFile();
                        } else {
                            if (recordListener != null) {
                                recordListener.recordEnd(audioRecord.getAudioFile());
                            }
                        }
                        cancelled = false;
                    }
                    break;
                default:
                    break;
            }

            // Returning false leaves the event unconsumed, so the button's own touch handling
            // still runs.
            return false;
        }
    }

}
