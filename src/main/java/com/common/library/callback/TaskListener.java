package com.common.library.callback;

import android.os.Bundle;

import com.common.library.exception.NetworkException;

/**
 * Work handed to a WorkerThread. onRun runs on the worker's background thread and writes its results
 * into the bundle; the same bundle then reaches onSuccess, or onFailed when onRun threw, on the main
 * thread.
 */
public interface TaskListener {

    void onRun(Bundle data) throws NetworkException;

    void onSuccess(Bundle data);

    /**
     * @param status  NetworkException.getExceptionStatus() of the failure (one of the
     *                NetworkException constants, or 0)
     * @param message the exception's message
     */
    void onFailed(Bundle data, int status, String message);
}
