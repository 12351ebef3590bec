package com.dorrevex.library.chat.utils;

import java.io.File;

/**
 * The interface Audio recorder
 *
 */
public interface AudioRecorder {

    /**
     * Ready.
     */
    void ready();

    /**
     * Start.
     */
    void start();

    /**
     * Stop.
     */
    void stop();

    /**
     * Gets amplitude.
     *
     * @return the amplitude
     */
    double getAmplitude();

    /**
     * Gets audio file.
     *
     * @return the audio file
     */
    File getAudioFile();

    /**
     * Gets audio folder path.
     *
     * @return the audio folder path
     */
    File getAudioFolderPath();

    /**
     * Delete old file.
     */
    void deleteOldFile();
}
