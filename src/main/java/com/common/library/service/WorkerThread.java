package com.common.library.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.common.library.callback.TaskListener;
import com.common.library.exception.NetworkException;

/**
 * Runs the listener's onRun(Bundle) on a background thread and delivers onSuccess or onFailed on the
 * main thread. Unlike a Thread it can be started again once a run has finished, and a run can be
 * stopped, after which its result is dropped.
 */
public class WorkerThread {
    private static final String TAG = "WorkerThread";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SparseArray<Object> keyedTags = new SparseArray<Object>();
    private volatile TaskListener listener;
    private volatile Object tag;
    private Thread thread;
    /**
     * Number of the current run; a run whose number is no longer current (stopped, or replaced) does
     * not deliver its result.
     */
    private int generation;
    private boolean running;

    public void setOnThreadListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a run. Does nothing while the previous run is still alive, so one run at a time.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        final TaskListener task = listener;
        if (task == null) {
            return;
        }
        running = true;
        final int run = ++generation;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Bundle data = new Bundle();
                try {
                    task.onRun(data);
                    deliver(run, new Runnable() {
                        @Override
                        public void run() {
                            task.onSuccess(data);
                        }
                    });
                } catch (final NetworkException e) {
                    deliver(run, new Runnable() {
                        @Override
                        public void run() {
                            task.onFailed(data, e.getExceptionStatus(), e.getMessage());
                        }
                    });
                } catch (final RuntimeException e) {
                    // Any other failure of the task is logged and reported as a failed exchange.
                    Log.e(TAG, "task failed", e);
                    deliver(run, new Runnable() {
                        @Override
                        public void run() {
                            task.onFailed(data, NetworkException.COMMUNICATINGFAILED, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }, TAG);
        thread.start();
    }

    private void deliver(final int run, final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (WorkerThread.this) {
                    if (run != generation || !running) {
                        return;
                    }
                    // Cleared before the callback, so the callback may start the next run.
                    running = false;
                    thread = null;
                }
                callback.run();
            }
        });
    }

    /**
     * True from start() until the run's result has been delivered or the run was stopped.
     */
    public synchronized boolean isAlive() {
        return running;
    }

    /**
     * Stops the current run: its thread is interrupted and its result is never delivered.
     */
    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        generation++;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(int key, Object tag) {
        synchronized (keyedTags) {
            keyedTags.put(key, tag);
        }
    }

    public Object getTag(int key) {
        synchronized (keyedTags) {
            return keyedTags.get(key);
        }
    }
}
