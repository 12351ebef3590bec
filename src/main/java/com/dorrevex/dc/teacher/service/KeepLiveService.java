/*
 * A scheduled job that turns push back on. onStartJob hands the job parameters to a handler and
 * returns true to keep the job open. The handler then turns on push and calls jobFinished without
 * asking to reschedule.
 */
package com.dorrevex.dc.teacher.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Message;

import com.igexin.sdk.PushManager;
import com.dorrevex.dc.teacher.action.BaseApplication;

@TargetApi(21)
public class KeepLiveService extends JobService {
    private final int jobId = 49;
    private Handler handler;

    public KeepLiveService() {
        super();
        // Built without a Looper, so the Handler uses the looper of the thread that constructs the
        // service.
        handler = new Handler(new Handler.Callback() {
            @Override public boolean handleMessage(Message msg) {
                //开启个推
                PushManager.getInstance().turnOnPush(BaseApplication.getInstance());
                jobFinished((JobParameters) msg.obj, false);
                return false;
            }
        });
    }

    @Override public boolean onStartJob(JobParameters params) {
        handler.sendMessage(Message.obtain(handler, jobId, params));
        return true;
    }

    @Override public boolean onStopJob(JobParameters params) {
        // Drops the pending message with what 49 if the system stops the job first; false asks for
        // no reschedule.
        handler.removeMessages(jobId);
        return false;
    }
}
