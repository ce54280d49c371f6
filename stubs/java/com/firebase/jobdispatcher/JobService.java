// Stand-in for Firebase JobDispatcher's JobService: a Service that runs the started job on the main looper through
// onStartJob and, if the service goes away before jobFinished, tells it through onStopJob.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    private JobParameters runningJob;

    /** True while work goes on after returning (finish with jobFinished). */
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Job job = new Job.Builder().setService(getClass())
                .setTag(intent.getStringExtra(GooglePlayDriver.EXTRA_TAG))
                .setExtras(intent.getBundleExtra(GooglePlayDriver.EXTRA_EXTRAS)).build();
        runningJob = job;
        if (!onStartJob(job)) jobFinished(job, false);
        return START_NOT_STICKY;
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        if (job == runningJob) {
            runningJob = null;
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        if (runningJob != null) onStopJob(runningJob);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
