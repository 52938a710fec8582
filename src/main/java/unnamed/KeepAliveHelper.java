/*
 * Schedules one periodic JobScheduler job under JOB_ID. Each run of KeepAliveJob reloads the saved
 * session and, when both user id and signature are present, starts the IM service and
 * LiveServiceA. getInstance keeps one helper on the application context.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mm.michat.common.KeepLiveService.LiveServiceA;
import com.mm.michat.impush.IMEventService;

/**
 * Keeps the IM service running (API 21 and above): a periodic job that starts IMEventService and
 * its companion LiveServiceA again while a user is signed in.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class KeepAliveHelper {
    static final int JOB_ID = 0x4b41;
    /** 15 minutes, the shortest period the system allows from API 24. */
    static final long PERIOD_MS = 15 * 60 * 1000L;

    private static KeepAliveHelper instance;
    private final Context context;

    private KeepAliveHelper(Context context) {
        // Application context, so the singleton never holds an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized KeepAliveHelper getInstance(Context context) {
        if (instance == null) {
            instance = new KeepAliveHelper(context);
        }
        return instance;
    }

    /** Schedules the job once; it survives until cancelled. */
    public void start() {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        // Returns when the job is already pending, so repeated start calls don't reschedule it and
        // reset its timing.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getId() == JOB_ID) {
                return;
            }
        }
        // NETWORK_TYPE_ANY makes each run wait for a connected network.
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, KeepAliveJob.class))
                .setPeriodic(PERIOD_MS)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        try {
            scheduler.schedule(job);
        } catch (RuntimeException e) {
            // e.g. the job service is not declared: the app runs on without the keep-alive
            Logger.e("KeepAliveHelper", "schedule: " + e.getMessage());
        }
    }

    /** The job: starts the IM service and its companion when a user is signed in. */
    public static class KeepAliveJob extends JobService {
        @Override
        public boolean onStartJob(JobParameters params) {
            // The job may run in a fresh process, so the session is read from storage first.
            UserSession.loadSession();
            if (!StringUtils.isEmpty(UserSession.getUserid()) && !StringUtils.isEmpty(UserSession.getUsersig())) {
                try {
                    // startService may throw, e.g. IllegalStateException under the background
                    // limits from API 26; that is logged and the run ends.
                    startService(new Intent(this, IMEventService.class));
                    startService(new Intent(this, LiveServiceA.class));
                } catch (RuntimeException e) {
                    Logger.e("KeepAliveHelper", "start services: " + e.getMessage());
                }
            }
            // false: the work is done synchronously, so the job is finished on return.
            return false;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            // false: a stopped run is not rescheduled; the period brings the next one.
            return false;
        }
    }
}
