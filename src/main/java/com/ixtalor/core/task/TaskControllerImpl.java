package com.ixtalor.core.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on the main thread, now or later, and background work one job at a time, in order. */
public class TaskControllerImpl {
    private static final TaskControllerImpl controller = new TaskControllerImpl();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskControllerImpl with() {
        return controller;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }
}
