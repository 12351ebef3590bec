/*
 * Implements AudioRecorder with Android's MediaRecorder, recording the microphone to a new file in
 * the voice folder. Calls go ready, start, stop. ready builds a fresh recorder and file each time
 * because stop releases the old recorder.
 */
package com.dorrevex.library.chat.utils;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class MediaAudioRecorder implements AudioRecorder {

	private MediaRecorder recorder;

	private File audioFile;

	/**
	 * Set only after prepare and start succeed, and cleared by stop, so getAmplitude and stop act
	 * only on a running recording.
	 */
	private boolean recording = false;

    private final Context context;
	
	public MediaAudioRecorder(Context context) {
		this.context = context;
	}

	@Override
	public void deleteOldFile() {
		if (audioFile != null) {
			audioFile.delete();
		}
	}

	@Override
	public double getAmplitude() {
		// MediaRecorder reports the peak amplitude since the previous call, so each sample covers
		// the time since the last one.
		if (recording && recorder != null) {
			return (recorder.getMaxAmplitude());
		}
		else
			return 0;

	}

	@Override
	public File getAudioFile() {
		return audioFile;
	}

	@Override
	public File getAudioFolderPath() {
		return new File(VoiceUtils.getVoiceRecordFolderPath(context));
	}

	@Override
	public void ready() {
		recorder = new MediaRecorder();
		audioFile = new File(getAudioFolderPath(), VoiceUtils.getVoiceRecordFilePath());
		recorder.setOutputFile(audioFile.getAbsolutePath());
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// Caps a recording at 600000 ms, ten minutes.
		recorder.setMaxDuration(600000);
	}

	@Override
	public void start() {
		if (!recording) {
			try {
				recorder.prepare();
				recorder.start();
				recording = true;
			} catch (IllegalStateException | IOException e1) {
				e1.printStackTrace();
				recorder.release();
			}
		}

	}

	@Override
	public void stop() {
		if (recording) {
			try {
				recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				recorder.reset();
				recorder.release();
				recording = false;
			}
		}
	}

}
