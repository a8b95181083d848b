/*
 * Runs a persisted periodic job that starts AsyncTaskUpdateMasterData on the application context
 * each time it fires. scheduleJob must be called to register the job with JobScheduler. onStartJob
 * then starts the background task and reports the job finished at once, so the system does not
 * wait for the update to complete.
 */
package com.elreNia.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

public class JobSchedulerTask extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        performUpdateGUI(getApplicationContext());
        // The job is marked finished without a reschedule request, and returning false tells the
        // system no work is still pending; the started task runs on its own.
        jobFinished(params, false);
        return false;
    }


    public static void scheduleJob(Context context){
        long periodMillis;
        long flexMillis;

        // for API level >= 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24 and later use the platform minimum period and flex; earlier versions get a
            // fixed five minutes with no flex.
            periodMillis = JobInfo.getMinPeriodMillis();
            flexMillis = JobInfo.getMinFlexMillis();
        } else {
            periodMillis = 5 * 60 * 1000; // 5 minutes
            flexMillis = 0;
        }

        ComponentName componentName = new ComponentName(context, JobSchedulerTask.class);

        // Job id 0: scheduling again with the same id replaces the earlier job. A persisted job
        // survives reboot, which requires the RECEIVE_BOOT_COMPLETED permission.
        JobInfo.Builder builder = new JobInfo.Builder(0, componentName)
                .setPersisted(true);
        // The two-argument form is used only when a positive flex was obtained, so devices below
        // API 24 use the one-argument setPeriodic.
        if (flexMillis > 0) {
            builder.setPeriodic(periodMillis, flexMillis);
        } else {
            builder.setPeriodic(periodMillis);
        }
        JobInfo jobInfo = builder
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);

    }

    @Override
    public boolean onStopJob(JobParameters params) {

        return false;
    }

    public void performUpdateGUI(Context context) {
        new AsyncTaskUpdateMasterData(context).execute();
    }
}
