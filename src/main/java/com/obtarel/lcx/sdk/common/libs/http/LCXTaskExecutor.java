/*
 * Runs AsyncTasks on the shared thread pool, so that several SDK tasks run side by side.
 */
package com.obtarel.lcx.sdk.common.libs.http;

import android.os.AsyncTask;

public class LCXTaskExecutor {

    @SafeVarargs
    public static <Params, Progress, Result> void execute(AsyncTask<Params, Progress, Result> task, Params... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
