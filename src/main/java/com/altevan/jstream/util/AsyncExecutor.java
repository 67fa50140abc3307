package com.altevan.jstream.util;

import android.os.AsyncTask;

public class AsyncExecutor {

	// runs the task on the thread pool rather than one after another
	public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
