package runners;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Stand-in for the consent SDK's task runner: runs each task on the main thread.
 */
public final class TaskRunner {
    public final Executor executor = new Handler(Looper.getMainLooper())::post;
}
