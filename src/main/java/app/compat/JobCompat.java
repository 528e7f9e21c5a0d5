/*
 * Static helpers for WorkManager's system job path: they read the work-spec id stored under a
 * fixed key in a job's extras bundle, clear a window's status bar color and finish a job.
 */
package app.compat;

import android.app.job.JobParameters;
import android.os.PersistableBundle;
import android.view.Window;

import androidx.work.impl.background.systemjob.SystemJobService;

public abstract class JobCompat {
    public static String getWorkSpecId(PersistableBundle persistableBundle) {
        return persistableBundle.getString("EXTRA_WORK_SPEC_ID");
    }

    public static boolean hasWorkSpecId(PersistableBundle persistableBundle) {
        return persistableBundle.containsKey("EXTRA_WORK_SPEC_ID");
    }

    public static void clearStatusBarColor(Window window) {
        window.setStatusBarColor(0);
    }

    public static void finishJob(SystemJobService systemJobService, JobParameters jobParameters) {
        // Passing true asks JobScheduler to reschedule the job.
        systemJobService.jobFinished(jobParameters, true);
    }
}
