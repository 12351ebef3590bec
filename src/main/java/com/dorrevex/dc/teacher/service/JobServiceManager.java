/*
 * Schedules and cancels a JobScheduler job that runs KeepLiveService, through a single instance
 * shared by the process. Both operations do nothing below Lollipop, where JobScheduler is
 * unavailable.
 */
package com.dorrevex.dc.teacher.service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.dorrevex.dc.teacher.action.BaseApplication;

public class JobServiceManager {

    private static volatile JobServiceManager instance = null;
    private final Context context;

    /**
     * 单实例内维护
     */
    private JobServiceManager(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept for the life of the instance, and contexts passed on
     * later calls are ignored.
     */
    public static synchronized JobServiceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (JobServiceManager.class) {
                if (instance == null) {
                    instance = new JobServiceManager(context);
                }
            }
        }
        return instance;
    }

    public void startJobService(int jobId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Scheduling with a jobId already in use replaces that job. setPersisted keeps the job
            // across reboots and needs the RECEIVE_BOOT_COMPLETED permission.
            JobInfo.Builder builder = new JobInfo.Builder(jobId,
                    new ComponentName(BaseApplication.getInstance(), KeepLiveService.class));
            builder.setPeriodic(5000); // 每5000毫秒周期性执行KeepLiveService
            builder.setPersisted(true);
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
        }
    }

    /**
     * 停止任务
     */
    public void stopJobService(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Pass the same id that was given to startJobService; cancelling an id with no
            // scheduled job has no effect.
            jobScheduler.cancel(id);
        }
    }

}
